package TalveLio.grades;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscLogFile;
import TalveLio.misc.miscPreferences;
import TalveLio.sis.SchoolCalendar;
import TalveLio.sped.isSped;
import TalveLio.stumaster.stStudentRecord;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;
import java.sql.Connection;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

import resource.ResourceManager;
import TalveLio.misc.is504;
import TalveLio.misc.isInCodeStore;
import com.belbetec.PamsDataTypes.Types.codeStoreRecord;
import java.sql.ResultSet;
import java.util.Arrays;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import TalveLio.transcripts.trExitExam;
import TalveLio.atnd.AttendanceByDay;
import TalveLio.misc.manReader;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Builds the header and row vectors for the test score editor. All work happens in the
 * constructors, and the second one may instead delete or commit a record and return early.
 */
public class grTestScoreEditorLoaderLogic
{

    private final static String CATEGORY = "Transcripts";
    private  final static String PROGRAM = "Test Scores Editor";
    private boolean useCustomTestScore = false;

    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat ("yyyy-MM-dd hh:mm:ss");
    private SimpleDateFormat sdf = new SimpleDateFormat ("MM/dd/yyyy");

    private miscPreferences Preference = null;
    private final static String defaultPath = "/jpams/miscLeapGeeEditorSetup.txt";

    /**
     * Test type codes are not in declaration order (LEAP_13 is 21, LAPARCC is 25, LEAP_16 is 26).
     * They must stay distinct because the selected type is compared against them with ==.
     */
    private final int ALL_TEST_TYPES = 0;
    private final int GEE_21         = 1;
    private final int LEAP_21        = 2;
    private final int LEAP_13 = 21;
    private final int LEAP_14 = 22;
    private final int LEAP_16 = 26;
    private final int ACT            = 3;
    private final int SAT            = 4;
    private final int NATIONAL       = 5;
    private final int ILEAP          = 6;
    private final int ILEAP_13 = 23;
    private final int ILEAP_14 = 24;
    private final int PLAN           = 7;
    private final int EXPLORE        = 8;
    private final int LAA1           = 9;
    private final int LAA2           = 10;
    private final int EOC            = 11;
    private final int SAT_SUBJ       = 12;
    private final int ITBS           = 13;
    private final int ELDA 			 = 14;
    //LATD test types
    private final int LATD_ENGLISH 		 = 15;
    private final int LATD_SCIENCE 		 = 16;
    private final int LATD_SOCSTUDIES 	 = 17;
    private final int LATD_MATH 		 = 18;
    private final int LATD_ALGEBRA 		 = 19;
    private final int LATD_GEOMETRY 	 = 20;
    private final int LAPARCC = 25;

    private Connection con = null;
  //local vars
  private secAdd sa;
  /**
   * Options read by key: "district", "checkSped", "showSSN" and "showSASID". Missing keys fall
   * back to the defaults handled in buildRows.
   */
  private HashMap param = new HashMap();
    private boolean hasKP = false;

    private String Permit = "RW";
    /**
     * Only the value "roster" changes the row. It adds the four atndDisc columns and, for the
     * types that have them, the deficit columns. Any other value gives the shorter row.
     */
    private String _Mode = "";

    private String
        Login = "N/A",
        Machine = "N/A",
        Address = "N/A",
        CurDate = null;

    private String	schoolDistrictS = "";
    private String	schoolNumberS = "";
    private String	schoolYearS = "";

  /**
   * "ALL" turns the month filter off. The comparison is case-sensitive.
   */
  private String testMonthS = "ALL";
  /**
   * "ALL" turns the year filter off. The comparison is case-sensitive.
   */
  private String testYearS = "ALL";
  /**
   * It must be one of the exact order names tested in buildRows. Any other value leaves the sort
   * key column blank.
   */
  private String orderByS = "Alpha Order";


    private boolean setupOpen = false;
  /**
   * When true, only the newest record per sidno survives in rows.
   */
  private boolean mostRecent = false;
    private boolean showAttendance = false;
    private boolean showDiscipline = false;



    private SchoolCalendar sc = null;
   /**
    * Calendars cached by getCalendar, keyed by year, district, school and grade. Entries live as
    * long as this object.
    */
   private Map	               sCalendar       = new HashMap   ();

    private PamsData Except = new PamsData();
   /**
    * Each element is a two-element Vector: a tag ("messagePD" or "recordPD") followed by a one-row
    * PamsData.
    */
   private Vector              rows            = new Vector    (1,1);
    /**
     * Every branch of createHeaders and createHighHeaders replaces this vector outright. This
     * first instance only matters if the headers are read before either method has run.
     */
    private Vector headers = new Vector<>(1, 1);

    private ResourceManager rm = null;
    private PCLDataLink dLink = null;

  /**
   * When true, the sort key column is blank and the placeholder row hides SSN and state id.
   */
  private boolean singleStudentOnly = false;

  /**
   * Must be set before buildRows whenever checkSped stays true.
   */
  private isSped sped = null;
    private Date asofDate = null;

    /**
     * Each entry starts with a header label and a column name. Several labels share one column,
     * for example "tsacteng" backs ACT ENG, PLAN ENG and EXPLORE ENG. Labels such as "Test" and
     * "REA Level" are matched by exact text when rows are built, so renaming them changes that
     * matching.
     */
    private String[][] dataObject =
    {
{"Test","TSTESTTYPE","2"},
{"MO","TSTESTMONTH","2"},
{"Year","TSTESTYEAR","4"},
{"GD","TSTESTGRADE","2"},


{"REA Score","TSREADSUBSCALESCORE","3"},
{"REA Level","TSREADSUBTESTSTATUS","3"},

{"ELA Level","TSGEEMLA","3"},
{"MATH Level","TSGEEMA","3"},
{"SCI Level","TSGEESC","3"},
{"SOC Level","TSGEESS","3"},

{"ELA Score","TSELASCALESCORE","3"},
{"ELA Status","TSELATESTSTATUS","20"},

{"E1","TSELASTRAND1","3"},
{"E2","TSELASTRAND2","3"},
{"E3","TSELASTRAND3","3"},
{"E4","TSELASTRAND4","3"},
{"E5","TSELASTRAND5","3"},
{"E6","TSELASTRAND6","3"},
{"E7","TSELASTRAND7","3"},

{"MATH Score","TSMATHSCALESCORE","3"},
{"MATH Status","TSMATHTESTSTATUS","20"},

{"N","TSMATHSTRANDN","3"},
{"A","TSMATHSTRANDA","3"},
{"M","TSMATHSTRANDM","3"},
{"Gm","TSMATHSTRANDG","3"},
{"D","TSMATHSTRANDD","3"},
{"P","TSMATHSTRANDP","3"},
{"M1","TSMATHSTRAND1","3"},
{"M2","TSMATHSTRAND2","3"},
{"M3","TSMATHSTRAND3","3"},
{"M4","TSMATHSTRAND4","3"},
{"M5","TSMATHSTRAND5","3"},
{"M6","TSMATHSTRAND6","3"},
{"M7","TSMATHSTRAND7","3"},
{"M8","TSMATHSTRAND8","3"},
{"M9","TSMATHSTRAND9","3"},
{"M10","TSMATHSTRAND10","3"},


{"SCI Score","TSSCISCALESCORE","3"},
{"SCI Status","TSSCITESTSTATUS","20"},

{"SI","TSSCISTRANDSI","3"},
{"PS","TSSCISTRANDPS","3"},
{"LS","TSSCISTRANDLS","3"},
{"ESS","TSSCISTRANDESS","3"},
{"SE","TSSCISTRANDSE","3"},

{"SOC Score","TSSOCSCALESCORE","3"},
{"SOC Status","TSSOCTESTSTATUS","20"},

{"G","TSSOCSTRANDG","3"},
{"C","TSSOCSTRANDC","3"},
{"E","TSSOCSTRANDE","3"},
{"H","TSSOCSTRANDH","3"},

{"EX","TSEXCEPTIONALITY","3"},
{"Vo1","TSVOCSTANSCORE","3"},
{"Vo2","TSVOCNATSTANINE","3"},
{"Vo3","TSVOCNORMALCURVE","3"},
{"Vo4","TSVOCNATPERCRANK","3"},
{"Co1","TSCOMPSTANSCORE","3"},
{"Co2","TSCOMPNATSTANINE","3"},
{"Co3","TSCOMPNORMALCURVEEQ","3"},
{"Co4","TSCOMPNATPERCRANK","3"},
{"Re1","TSREADTOTSTANSCORE","3"},
{"Re2","TSREADTOTNATSTANINE","3"},
{"Re3","TSREADTOTNORMCUREQ","3"},
{"Re4","TSREADTOTNATPERCRANK","3"},
{"La1","TSLANSTANSCORE","3"},
{"La2","TSLANNATSTANINE","3"},
{"La3","TSLANNORCUREQ","3"},
{"La4","TSLANNATPERRANK","3"},
{"Ma1","TSMATTOTSTANSCORE","3"},
{"Ma2","TSMATTOTNATSTAN","3"},
{"Ma3","TSMATTOTNORCUREQ","3"},
{"Ma4","TSMATTOTNATPERRANK","3"},
{"Sc1","TSSURCORTOTSTANSC","3"},
{"Sc2","TSSURCORTOTNATSTAN","3"},
{"Sc3","TSSURCORTOTNORCUREQ","3"},
{"Sc4","TSSURCORTOTNATPERRNK","3"},


//ACT
{"ACT ENG","tsacteng","3"},
{"ACT ENG1","tsacteng_um","0"},
{"ACT ENG2","tsacteng_rs","0"},

{"ACT MATH","tsactmath","0"},
{"ACT MAT1","tsactmath_ea","0"},
{"ACT MAT2","tsactmath_ag","0"},
{"ACT MAT3","tsactmath_gt","0"},

{"ACT READ","tsactread","0"},
{"ACT RD1","tsactread_ss","0"},
{"ACT RD2","tsactread_al","0"},

{"ACT SCI","tsactreason","0"},

{"ACT COMP","tsactcomp","0"},

//NEW ACT
{"ACT (EW)","tsactew","3"},
{"ACT (WR)","tsactwr","0"},

{"ACT (WS)","tsactsubjectscore","2"},
{"ACT (D1)","tsactideas","2"},
{"ACT (D2)","tsactdevelopment","2"},
{"ACT (D3)","tsactorganization","2"},
{"ACT (D4)","tsactlanguage","2"},
{"ACT (WN)","tsactnatnorms","2"},

{"ACT (ES)","tsactelasccore","2"},
{"ACT (EN)","tsactelanorms","2"},

{"ACT STEM","tsactstemscore","2"},
{"ACT (SN)","tsactstemnorms","2"},

{"ACT (CT)","tsactcomplextext","1"},
{"ACT (CR)","tsactcareer","1"},
//SAT
{"SAT Read","tssatverbscore","4"},
{"SAT Math","tssatmathscore","4"},
{"SAT Write","tssatscore","4"},

{"SUBJ Area","tssatsubjcode","2"},
{"SUBJ Score","tssatsubjscore","3"},

{"NAT Merit","tsnmerit","1"},
{"NAT Achieve","tsnachieve","1"},


//PLAN
{"PLAN ENG","tsacteng","0"},
{"PLAN READ","tsactread","0"},
{"PLAN MATH","tsactmath","0"},
{"PLAN SCI","tsactreason","0"},
{"PLAN COMP","tsactcomp","0"},
{"PLAN LOW","tsactcomplow","0"},
{"PLAN HIGH","tsactcomphigh","0"},

{"PLAN ENG1","tsacteng_um","0"},
{"PLAN ENG2","tsacteng_rs","0"},
{"PLAN MAT1","tsactmath_ea","0"},
{"PLAN MAT2","tsactmath_ag","0"},
{"PLAN MAT3","tsactmath_gt","0"},
{"PLAN RD1","tsactread_ss","0"},
{"PLAN RD2","tsactread_al","0"},

//EXPLORE
{"EXPLORE ENG","tsacteng","0"},
{"EXPLORE READ","tsactread","0"},
{"EXPLORE MATH","tsactmath","0"},
{"EXPLORE SCI","tsactreason","0"},
{"EXPLORE COMP","tsactcomp","0"},
{"EXPLORE LOW","tsactcomplow","0"},
{"EXPLORE HIGH","tsactcomphigh","0"},

{"EXPLORE ENG1","tsacteng_um","0"},
{"EXPLORE ENG2","tsacteng_rs","0"},
{"EXPLORE MAT1","tsactmath_ea","0"},
{"EXPLORE MAT2","tsactmath_ag","0"},
{"EXPLORE MAT3","tsactmath_gt","0"},
{"EXPLORE RD1","tsactread_ss","0"},
{"EXPLORE RD2","tsactread_al","0"},

//EOC
{"EOC Course","TSEOCCOURSENAME","25"},
{"EOC Scale","TSEOCSCALESCORE","4"},
{"EOC Level","TSEOCACHIEVEMENT","17"},

{"EOC Score","TSEOCSCORE","0"},
{"EOC Grade","TSEOCGRADE","2"},
{"EOC Section","TSEOCCLASSSECTION","20"},


{"EOC Teacher Last Name","TSEOCTEALNAME","30"},
{"EOC Teacher First Name","TSEOCTEAFNAME","30"},

{"EOC S1","TSEOCSESSION1","1"},
{"EOC S2","TSEOCSESSION2","1"},
{"EOC S3","TSEOCSESSION3","1"},

{"EOC PC1","TSFLOAT0","0"},
{"EOC PC2","TSFLOAT1","0"},
{"EOC PC3","TSFLOAT2","0"},
{"EOC PC4","TSFLOAT3","0"},
{"EOC PC5","TSFLOAT4","0"},


//ELDA
{"Language","tseldanativelanguage","10"},
{"Comprehension","tseldacomprehensionlevel","25"},


{"Comp Score","tseldacompositescore","3"},
{"Comp Level","tseldacompositelevel","25"},

{"Read Raw","tseldareadingrawscore","3"},
{"Read Scale","tseldareadingscalescore","3"},
{"Read Level","tseldareadinglevel","25"},

{"Write Raw","tseldawritingrawscore","3"},
{"Write Scale","tseldawritingscalescore","3"},
{"Write Level","tseldawritinglevel","25"},

{"Listen Raw","tseldalisteningrawscore","3"},
{"Listen Scale","tseldalisteningscalescore","3"},
{"Listen Level","tseldalisteninglevel","25"},

{"Speak Raw","tseldaspeakingrawscore","3"},
{"Speak Scale","tseldaspeakingscalescore","3"},
{"Speak Level","tseldaspeakinglevel","25"},

//LATD
{"Data Range","tslatdrange","9"},


//PARCC
{"PARCC ELA Score","tsparccelascalescore","3"},
{"PARCC ELA Level","tsparccelaacheivementlevel","20"},

{"PARCC ELA Reading","tsparccelareading","10"},
{"PARCC ELA Writing","tsparccelawriting","10"},
{"PARCC ELA Information","tsparccelainformational","10"},
{"PARCC Read Lit","tsparccelareadingliterary","10"},
{"PARCC Read Voc","tsparccelareadingvocabulary","10"},
{"PARCC Expression","tsparccelawrittenexpression","10"},
{"PARCC Knowledge","tsparccelawrittenknowledge","10"},

{"PARCC MATH Score","tsparccmathscalescore","3"},
{"PARCC MATH Level","tsparccmathacheivementlevel","20"},

{"PARCC Major Content","tsparccmajorcontent","10"},
{"PARCC Reasoning","tsparccexpressingmath","10"},
{"PARCC Modeling","tsparccmodelingapplication","10"},
{"PARCC Additional","tsparccadditionalsupport","10"},

    };

  /**
   * Recomputed at the start of every buildRows call from the presence of the "checkSped" key.
   */
  private Boolean checkSped = true;
    /**
     * Always false, so the trace output after getTestVal never prints.
     */
    private boolean debug(){
        return false;
    }


    // Defaults to single-student mode and loads all student data
    public grTestScoreEditorLoaderLogic(Connection con, HashMap param)
    {
        this.con = con;


        schoolDistrictS = (String)param.get("district");
        schoolNumberS = (String)param.get("school");
        schoolYearS = (String)param.get("year");

        schoolDistrictS = StringUtil.scrub(schoolDistrictS);
        schoolNumberS = StringUtil.scrub(schoolNumberS);
        schoolYearS = StringUtil.scrub(schoolYearS);

        _Mode = (String)param.get("mode");
        _Mode = StringUtil.scrub(_Mode);
        // This constructor defaults to "single" mode, while the three-argument constructor
        // defaults to "load".
        _Mode = _Mode.equals("") ? "single" : _Mode;

        CurDate = currentSystemDate();

        this.param = param;


        // Only this constructor sets singleStudentOnly. The other leaves it at its default of
        // false.
        singleStudentOnly = _Mode.equals("single");

        dLink = new PCLDataLink(con);

        // Trimming happens after scrubbing, and a null becomes an empty string.
        schoolDistrictS = schoolDistrictS != null ? schoolDistrictS.trim() : "";
        schoolNumberS = schoolNumberS != null ? schoolNumberS.trim() : "";

		setSped(con,param,sa);

        createExceptPD(sa);

        rm = new ResourceManager();

        getAllStudentData();

        // The sped helper is released once the student data has been loaded.
        sped = null;

    }



    /**
     * The user session sa must be non-null, because its user name and session id are read without
     * a check.
     */
    public grTestScoreEditorLoaderLogic(Connection con, HashMap param, secAdd sa)
    {

        this.con = con;
        this.sa = sa;

        schoolDistrictS = (String)param.get("district");
        schoolNumberS = (String)param.get("school");
        schoolYearS = (String)param.get("year");

        schoolDistrictS = StringUtil.scrub(schoolDistrictS);
        schoolNumberS = StringUtil.scrub(schoolNumberS);
        schoolYearS = StringUtil.scrub(schoolYearS);

        _Mode = (String)param.get("mode");
        _Mode = StringUtil.scrub(_Mode);
        // A missing mode becomes "load" here, so singleStudentOnly stays false for this
        // constructor.
        _Mode = _Mode.equals("") ? "load" : _Mode;

		setSped(con,param,sa);

        String tMonth = (String)param.get("testMonth");
        String tYear = (String)param.get("testYear");
        String tOrder = (String)param.get("order");

        tMonth = StringUtil.scrub(tMonth);
        tYear = StringUtil.scrub(tYear);
        tOrder = StringUtil.scrub(tOrder);

        // A blank month, year or order falls back to "ALL", "ALL" and "Alpha Order".
        testMonthS = tMonth.equals("") ? "ALL" : tMonth;
        testYearS = tYear.equals("") ? "ALL" : tYear;
        orderByS = tOrder.equals("") ? "Alpha Order" : tOrder;

        try{
          	// If the value is not a Boolean, the cast throws, and the flag falls back to false
          	// instead of aborting construction.
          	mostRecent = (param.get("mostRecent")!=null) ? (Boolean)param.get("mostRecent") : false;
        } catch(Exception e){
        	mostRecent = false;
        }

        try{
          	showAttendance = (param.get("showAttendance")!=null) ? (Boolean)param.get("showAttendance") : false;
        } catch(Exception e){
        	showAttendance = false;
        }

        try{
          	showDiscipline = (param.get("showDiscipline")!=null) ? (Boolean)param.get("showDiscipline") : false;
        } catch(Exception e){
        	showDiscipline = false;
        }


        Login = sa.getUserName();
        Address = sa.getSessionID();


        CurDate = currentSystemDate();

        this.param = param;

        createExceptPD(sa);

        dLink = new PCLDataLink(con);

        schoolDistrictS = schoolDistrictS != null ? schoolDistrictS.trim() : "";
        schoolNumberS = schoolNumberS != null ? schoolNumberS.trim() : "";

        // hasProduct returns true for every product, so the custom row builders are the ones
        // chosen below.
        useCustomTestScore = hasProduct(sa, "CTEST");



        String recnum = (String)param.get("delete");
        PamsData commitPD = (PamsData)param.get("commit");

        recnum = StringUtil.scrub(recnum);

        // A delete request takes precedence over a commit. Either one returns before headers or
        // rows are built, so rm, headers and rows stay at their initial values.
        if(!recnum.isEmpty()){

          deleteRecord(recnum);
          return;
        }

        if(commitPD != null){

            commit(sa, commitPD);
            return;
        }

        rm = new ResourceManager();

        rows = new Vector(1,1);
        Vector data = new Vector(1,1);
        String head ="";

		// "testHigh" must be present and a Boolean; unboxing a missing value throws
		// NullPointerException.
		boolean highScore = (Boolean)param.get("testHigh");
		String testType = (String)param.get("testType");
		int testVal = getTestVal(testType);
        if(debug()) System.out.println("testType: "+testType+" = "+testVal);

		if(highScore){
			createHighHeaders(testType);
		}
		else{
			createHeaders(testType);
		}

        // Adds one blank entry row ahead of all student rows, and only outside high-score mode.
        // Because it is added first, it is always element 0 of rows.
        if(!singleStudentOnly & !highScore){

            for(int ii=0; ii < headers.size(); ii++){

                if(testVal == ALL_TEST_TYPES || testVal == GEE_21 ||  testVal == LEAP_21
                                || testVal == LEAP_13  || testVal == LEAP_14 || testVal == LEAP_16
                                || testVal == ILEAP || testVal == ILEAP_13  || testVal == ILEAP_14
                                || testVal == LAA1 || testVal == LAA2 ){

                    head = headers.get(ii).toString();

                    // The first column gets a single space rather than an empty string.
                    if(ii==0){
                        data.addElement(" ");
                    } else if(head.equals("Test")){
                        data.add(getTestName(testVal));
                    } else if(head.equals("REA Level")){
                        data.add(readingType(""));
                    } else if(ii >=14 && ii <=18){
                        data.add(achievementType(""));
                    } else {
                        data.addElement("");
                    }
                } else {
                    head = headers.get(ii).toString();

                    if(ii==0){
                        data.addElement(" ");
                    } else if(head.equals("Test")){
                        data.add(getTestName(testVal));
                    } else {
                        data.addElement("");
                    }
                }
            }
        rows.addElement(data);
        }

		// An empty "students" value means every student returned by getStuList. Otherwise it is a
		// comma-separated list of student ids.
		String studentsTF = StringUtil.scrub((String)param.get("students"));

        PamsData studentPD = getStuList(dLink, param, sa);

        if(studentsTF.isEmpty()){


            try{

                    studentPD.beforeFirst();

                    while(studentPD.next()){

                        // Row layout used here: element 0 is the student id, element 2 is the
                        // school, and element 3 is the stStudentRecord.
                        String sidno = StringUtil.scrub(studentPD.getRow().elementAt(0).toString());
                        String school = StringUtil.scrub(studentPD.getRow().elementAt(2).toString());

                        // Rows lacking an id or school are skipped in this branch only. The
                        // id-list branch checks just the id.
                        if(sidno.isEmpty() || school.isEmpty()) {
                                        continue;
                        }

                        stStudentRecord student = (stStudentRecord)studentPD.getRow().elementAt(3);


                        if(useCustomTestScore){
							if(highScore){
								buildCustomHighRows(testType, student);
							}
							else{
								buildCustomRows(testType, student);
							}
						}
						else{
							if(highScore){
								buildHighRows(testType, student);
							}
							else{
								buildRows(testType, student);
							}
						}
                    }
            } catch(Exception e) {
                miscLogFile.logStackTrace(sa.getUserName(), _Class(), "Exception", e.getStackTrace());
            }

        } else {
            // Output order follows the order of ids in the list. A repeated id builds that
            // student's rows twice.
            StringTokenizer str = new StringTokenizer(studentsTF,",");
            int len = str.countTokens();

            for(int ii=0;ii<len;ii++){
                String s =StringUtil.scrub(str.nextToken());
                try{

                    // The cursor is rewound for every id, so each id scans the whole student list.
                    studentPD.beforeFirst();
                    while(studentPD.next()){

                        String sidno = StringUtil.scrub(studentPD.getRow().elementAt(0).toString());
                        if(!sidno.equals(s)) {
                             continue;
                        }
                        stStudentRecord student = (stStudentRecord)studentPD.getRow().elementAt(3);


                        if(useCustomTestScore){
							if(highScore){
								buildCustomHighRows(testType, student);
							}
							else{
								buildCustomRows(testType, student);
							}
						}
						else{
							if(highScore){
								buildHighRows(testType, student);
							}
							else{
								buildRows(testType, student);
							}
						}
                        // only the first matching student is used
                        break;

                    }
                } catch(Exception e) {
                    miscLogFile.logStackTrace(sa.getUserName(), _Class(), "Exception", e.getStackTrace());
                }
            }
        }

        // studentPD is not used after this point. Emptying its vectors drops the references to the
        // loaded stStudentRecord objects.
        studentPD.get_HEADER().removeAllElements();
        studentPD.get_ROWS().removeAllElements();
        studentPD = null;

        sped = null;
    }

    // Every product is currently treated as licensed
    private boolean hasProduct(secAdd sa, String product){
        boolean hasProduct = true;
        return hasProduct;
    }


	// Reads the filter values from hm, builds the student query and returns the matching students.
	// Returns null when no year or no district is given.
	public PamsData getStuList(PCLDataLink dlink, HashMap hm, secAdd sa) {

		PamsData pd = new PamsData();
                is504 my504 = null;
		isInCodeStore inPrograms = null;
		isInCodeStore inSpec = null;
		isInCodeStore inClubs = null;
		isInCodeStore inSports = null;
		isInCodeStore inSpecHRC = null;

                isInCodeStore inLunch = null;


		secAdd mySA = sa;

		Boolean school = true;
		Boolean grade = true;
		Boolean gender = true;
		Boolean lang = true;
		Boolean ethnic = true;
		Boolean club = true;
		Boolean sport =true;
		Boolean spec = true;
		Boolean program = true;
                Boolean lunch = true;
		Boolean classterm = true;
		Boolean homeroom = true;
		Boolean counselor = true;
		Boolean year = true;
		Boolean district = true;
		Boolean team = true;
		Boolean advisor = true;
		Boolean asOfDate = true;       //asOfDate
		Boolean ambus = true;         //ambusList
		Boolean pmbus = true;         //pmbusList
		Boolean orderBy = true;       //orderBy
		Boolean checkSped = true;     //checkSpedS
		Boolean check504 = true;        //check504S
		Boolean checkTea = true;     // checkTea
		Boolean stlcode = true;
		Boolean showRemote = true;
		Boolean activeOnly = true;
		Boolean addBlank = true;
		Boolean finalWgtCourseOnly = false;
		Boolean military = false;

		String schoolList = "";
		String gradeList = "";
		String genderList = "";
		String langList = "";
		String ethnicList = "";
		String clubList = "";
		String sportList = "";
		String specList = "";
		String progList = "";
                String lunchList = "";
		String classtermS = "";
		String homeroomList = "";
		String counselorList	= "";
		String EMPTY = "''"; //for SQL reasons
		String yearS = "";
		String districtS = "";
		String teamList = "";
		String advisorList = "";
		String asOfDateS = "''";
		String ambusList = "";
		String pmbusList = "";
		String orderByS = "";
		String checkSpedS = "";
		String check504S = "";
		String checkTeaS = "";
		String checkSectionS = "";
		String sql = "";
		String holdReportCard = "";
		String checkLEP = "";

		try {
			yearS = hm.get("year").toString();
		} catch (Exception e) {
			year = false;
		}

		try {
			districtS = hm.get("district").toString();
		} catch (Exception e) {
			district = false;
		}

		try {
			teamList = StringUtil.formatCSV(hm.get("team").toString(), false);
		} catch (Exception e) {
			team = false;
		}

		try {
			advisorList = StringUtil.formatCSV(hm.get("advisor").toString(), false);
		} catch (Exception e) {
			advisor = false;
		}

		//school optional
		try {
			schoolList = hm.get("school").toString();
		} catch (Exception e) {
			school = false;
		}

		//grade optional
		try {
			gradeList = StringUtil.formatCSV(hm.get("grade").toString());
		} catch (Exception e) {
			grade = false;
		}
		try {
			genderList = StringUtil.formatCSV(hm.get("gender").toString());
		} catch (Exception e) {
			gender = false;
		}
		try {
			langList = StringUtil.formatCSV(hm.get("lang").toString());
		} catch (Exception e) {
			lang = false;
		}
		try {
			ethnicList = StringUtil.formatCSV(hm.get("ethnic").toString());
		} catch (Exception e) {
			ethnic = false;
		}
		try {
			clubList = StringUtil.formatCSV(hm.get("club").toString());
		} catch (Exception e) {
			club = false;
		}
		try {
			sportList = StringUtil.formatCSV(hm.get("sport").toString());
		} catch (Exception e) {
			sport = false;
		}
		try {
			specList = StringUtil.formatCSV(hm.get("spec").toString());
		} catch (Exception e) {
			spec = false;
		}
		try {
			progList = StringUtil.formatCSV(hm.get("program").toString());
		} catch (Exception e) {
			program = false;
		}
		try {
			lunchList = StringUtil.formatCSV(hm.get("lunch").toString());
		} catch (Exception e) {
			lunch = false;
		}
		try {
			classtermS = hm.get("classterm").toString();
		} catch (Exception e) {
			classterm = false;
		}
		try {
			homeroomList = StringUtil.formatCSV(hm.get("homeroom").toString(), false);
		} catch (Exception e) {
			homeroom = false;
		}
		try {
			counselorList = StringUtil.formatCSV(hm.get("counselor").toString(), false);
		} catch (Exception e) {
			counselor = false;
		}
		try {
			asOfDateS = hm.get("asOfDate").toString();
		} catch (Exception e) {
			asOfDate = false;
		}
		try {
			ambusList = StringUtil.formatCSV(hm.get("ambus").toString());
		} catch (Exception e) {
			ambus = false;
		}
		try {
			pmbusList = StringUtil.formatCSV(hm.get("pmbus").toString());
		} catch (Exception e) {
			pmbus = false;
		}
		try {
			orderByS = hm.get("orderBy").toString();
			if (!orderByS.equals(EMPTY) && !orderByS.matches("[A-Za-z0-9_., ]*")) {
				orderBy = false;
			}
		} catch (Exception e) {
			orderBy = false;
		}
		try {
			checkSpedS = hm.get("checkSped").toString();
		} catch (Exception e) {
			checkSped = false;
		}
		try {
			check504S = hm.get("check504").toString();
		} catch (Exception e) {
			check504 = false;
		}
		try {
			checkTeaS = hm.get("teacherid").toString();
		} catch (Exception e) {
			checkTea = false;
		}
		try {
			checkSectionS = hm.get("sectionid").toString();
		} catch (Exception e) {
			checkSectionS = "";
		}
		try {
                        stlcode = Boolean.valueOf(hm.get("stlcode").toString());
                }catch(Exception e){
			stlcode = false;
		}

		try {
            if (hm.get("showRemote") != null) {
                showRemote = (Boolean)hm.get("showRemote");
            }
            else {
                showRemote = false;
            }
        }
        catch(Exception e) {
            showRemote = false;
        }

        try {
            activeOnly = (Boolean)hm.get("activeOnly");
            if(activeOnly == null)
                activeOnly = true;
        }
        catch(Exception e) {
            activeOnly = true;
        }

        try {
            addBlank = (Boolean)hm.get("addBlank");
            if(addBlank == null)
                addBlank = true;
        }
        catch(Exception e) {
            addBlank = true;
        }

        try {
            if (hm.get("hold") != null) {
                holdReportCard = (String)hm.get("hold");
            }
            else {
                holdReportCard = "";
            }
        }
        catch(Exception e) {
            holdReportCard = "";
        }

        try {
            if (hm.get("checkLEP") != null) {
                checkLEP = (String)hm.get("checkLEP");
            }
            else {
                checkLEP = "";
            }
        }
        catch(Exception e) {
            checkLEP = "";
        }

        try {
            if (hm.get("showFinalWgtCourses") != null) {
                finalWgtCourseOnly = (Boolean)hm.get("showFinalWgtCourses");
            }
            else {
                finalWgtCourseOnly = false;
            }
        }
        catch(Exception e) {
            finalWgtCourseOnly = false;
        }

        //Is Military
        try{
                military = (Boolean)hm.get("military");
                if(military == null){
                        military = false;
                }
        }catch(Exception e){
                military = false;
        }

		//Do the Query
		if(year){
			if(district) {
				sql = (orderBy.booleanValue()) ? "SELECT DISTINCT ON (" + orderByS + ") " : "SELECT DISTINCT ON (name) ";
				sql = sql + "COALESCE(btrim(stlname),'')||' '||COALESCE(btrim(stfname),'')||' '||COALESCE((stmidname),'') as name, stu0001.* ";
				sql = sql + "FROM stu0001 WHERE ";
				sql = sql + "styear = '" + yearS + "' ";

				if (mySA.getDistrict().equals("900")) {
					if(!StringUtil.scrub(schoolList).equals("") && !StringUtil.scrub(schoolList).equals("''")) {
						sql = sql + "AND (stschool in (" + StringUtil.formatCSV(schoolList) + ") AND stdistrict = '" +
							districtS + "' ";
					} else {
						sql = sql + " AND (stdistrict = '" + districtS + "' ";
					}
				} else {
					if (!mySA.getSchool().equals("700") &&  StringUtil.scrub(mySA.getSites()).isEmpty()) {
						sql = sql + "AND (stschool = '" + mySA.getSchool() + "' AND stdistrict = '" +
							mySA.getDistrict() + "' ";
                               		} else {
						if(!StringUtil.scrub(schoolList).equals("") && !StringUtil.scrub(schoolList).equals("''")) {
							sql = sql + "AND (stschool in (" + StringUtil.formatCSV(schoolList) + ") AND stdistrict = '" +
								mySA.getDistrict() + "' ";
                                       		} else {
                                               		sql = sql + "AND (stdistrict = '" + mySA.getDistrict() + "' ";
                                        	}
                                	}
                		}

				sql = sql + ") ";

				if (stlcode) {
                                        sql = sql + " and (stlcode is null or btrim(stlcode) = '') ";
                                }

				// add filters to the query

				//grade
				if (grade && !gradeList.equals(EMPTY))
					sql = sql +	" and stgrade in (" + gradeList + ") ";

				if (gender && !genderList.equals(EMPTY))
					sql = sql +	" and stgender in (" + genderList + ") ";

				if (lang && !langList.equals(EMPTY))
					sql = sql +	" and (stglanguage in (" + langList + ") or stflanguage in (" + langList + ") or stmlanguage in (" + langList + ")) ";

				if (ethnic && !ethnicList.equals(EMPTY))
					sql = sql +	" and stethnic in (" + ethnicList + ") ";

				if (homeroom && !homeroomList.equals(EMPTY))
					sql = sql +	" and sthomeroom in (" + homeroomList + ") ";

				if (counselor && !counselorList.equals(EMPTY))
					sql = sql +	" and stcounselor in (" + counselorList + ") ";

				if (team && !teamList.equals(EMPTY))
					sql = sql +	" and stteam in (" + teamList + ") ";

				if (advisor && !advisorList.equals(EMPTY))
					sql = sql +	" and stadvisor in (" + advisorList + ") ";

				if (asOfDate){
					if (!asOfDateS.equals(EMPTY)) {

                                                sql = sql + " and (stedate <= '" + asOfDateS + "' or stedate is null) and (stldate >= '" + asOfDateS + "' or stldate is null) ";
                                        }
				}
				else {
					if(asOfDateS.equals("")){
						asOfDateS = "''";
					}
				}
				if (ambus){
					if (!ambusList.equals("''")){
        		                        sql = sql + " and (stmorningbus in (" + ambusList + ") or stmorningstop in (" +
						  		ambusList + "))";
						}
        	       		}

				if (pmbus){
					if (!pmbusList.equals("''")){
						sql = sql + " and (steveningbus in (" + pmbusList + ") or steveningstop in (" + pmbusList + "))";
                                	}
                        	}

				if (checkTea) {
					if(!checkTeaS.isEmpty()) {		// when teachers have been selected
						sql = sql + " and stsidno in ( select distinct scsidno from schedprd, resource "
							+ "where redistrict = stdistrict and scdistrict = redistrict "
							+ "and scschool = stschool and reyear = styear and scyear = styear "
							+ "and stsidno = scsidno and restaffnum = scstaffnum and "
							+ "scstaffnum in ("	+ StringUtil.formatCSV(checkTeaS)
							+ ") ";

						sql = sql + ((checkSectionS.isEmpty()) ? ""
							: "and resection = scsec and scsec in (" + StringUtil.formatCSV(checkSectionS) + ") ");

						if (classterm && !classtermS.isEmpty()){
							if (classtermS.equals("2")) {
								sql = sql + "and ((scgrdprd = '2' and (resemester3 is null or resemester3 <> 'Y')) OR (scgrdprd = '3' and resemester3 = 'Y')))";
							} else {
								sql = sql + "and scgrdprd = '" + classtermS + "') ";
							}
						} else {
							sql = sql + ") ";
						}
					} else {				// when sections have been selected
						if (!checkSectionS.isEmpty()) {
							sql = sql + " and stsidno in ( select distinct scsidno from schedprd, resource "
								+ "where redistrict = stdistrict and scdistrict = redistrict "
								+ "and scschool = stschool and reyear = styear and scyear = styear "
								+ "and stsidno = scsidno and restaffnum = scstaffnum and resection = scsec "
								+ "and scsec in (" + StringUtil.formatCSV(checkSectionS) + ") ";

							if (classterm && !classtermS.isEmpty()){
                                                        	if (classtermS.equals("2")) {
                                                                	sql = sql + "and ((scgrdprd = '2' and (resemester3 is null or resemester3 <> 'Y')) OR (scgrdprd = '3' and resemester3 = 'Y')))";
                                                        	} else {
                                                                	sql = sql + "and scgrdprd = '" + classtermS + "') ";
                                                        	}
                                                	} else {
                                                        	sql = sql + ") ";
                                                	}
						}
					}
				} else {
					if (!checkSectionS.isEmpty()) {
						sql = sql + " and stsidno in ( select distinct scsidno from schedprd, resource "
							+ "where redistrict = stdistrict and scdistrict = redistrict "
							+ "and scschool = stschool and reyear = styear and scyear = styear "
							+ "and stsidno = scsidno and restaffnum = scstaffnum and resection = scsec "
							+ "and scsec in (" + StringUtil.formatCSV(checkSectionS) + ") ";

						if (classterm && !classtermS.isEmpty()){
                                                        if (classtermS.equals("2")) {
                                                                sql = sql + "and ((scgrdprd = '2' and (resemester3 is null or resemester3 <> 'Y')) OR (scgrdprd = '3' and resemester3 = 'Y')))";
                                                        } else {
                                                                sql = sql + "and scgrdprd = '" + classtermS + "') ";
                                                        }
                                                } else {
                                                        sql = sql + ") ";
                                                }
					}
                                }

                                if (checkLEP.equalsIgnoreCase("LEP Only")) {
                                        sql = sql + " AND stenglishprof = '02' ";
                                }

                                if (checkLEP.equalsIgnoreCase("Non LEP")) {
					sql = sql + " AND (stenglishprof is null OR stenglishprof = '' OR stenglishprof != '02') ";
                                }

                                if(finalWgtCourseOnly) {
                                        sql = sql + "AND stsidno in " +
                                                "(select distinct scsidno from schedprd, courses " +
                                                "where codistrict = stdistrict and scdistrict = stdistrict " +
                                                "and scyear = styear and scschool = stschool " +
                                                "and (coschool = stschool or coschool = '700') and scsidno = stsidno " +
                                                "and sccor = cocorlocal and cofinalweight > 0 ) ";
                                }

				// also include students of remote sections
				if(showRemote) {
					sql = sql + " or ( ";
		                	if (asOfDate) {
                                        	if (!asOfDateS.equals(EMPTY)) {
                                                	sql = sql + "(stedate <= '" + asOfDateS + "' or stedate is null) and (stldate >= '" + asOfDateS + "' or stldate is null) and ";
                                        	} else {
                                            		sql = sql + "stldate is null and ";
                                        	}
                                	} else {
                                        	sql = sql + "stldate is null and ";
                                	}

			                sql = sql + "styear='" + yearS + "' and stsidno in (select distinct scsidno from schedprd," +
                        			   " resource where scyear=reyear and reyear='" + yearS + "' and scdistrict=redistrict and " +
			                           "redistrict='" + districtS + "' and scschool = reschool and" +
                        			   " revocdistrict='" + districtS + "' and revocschool in (" + StringUtil.formatCSV(schoolList) + ") " +
                        			   "and resection = scsec and resection in (select distinct resection from resource" +
			                           " where reyear='" + yearS + "' and redistrict='" + districtS + "' and reschool in (" +
						   StringUtil.formatCSV(schoolList) + ") and reisremote = true) ";

					// Add the filter for teachers and/or sections
					if (checkTea && !checkTeaS.isEmpty()) {
                        			sql = sql + " and restaffnum in (" + StringUtil.formatCSV(checkTeaS) + ") ";
                        			sql = sql + ((checkSectionS.isEmpty()) ? ""
                                			: "and resection in (" + StringUtil.formatCSV(checkSectionS) + ") ");
					}

					sql = sql + ") ";

					// Add filters to the query
                        		if (grade && !gradeList.equals(EMPTY))
                                		sql = sql +     " and stgrade in (" +
                                		gradeList + ") ";

                        		if (gender && !genderList.equals(EMPTY))
                                		sql = sql +     " and stgender in (" +
                                		genderList + ") ";

                        		if (lang && !langList.equals(EMPTY))
                                		sql = sql +     " and (stglanguage in (" +
                                		langList + ") or stflanguage in (" + langList + ") or stmlanguage in (" + langList + ")) ";

                        		if (ethnic && !ethnicList.equals(EMPTY))
                                		sql = sql +     " and stethnic in (" +
                                		ethnicList + ") ";

                        		if (homeroom && !homeroomList.equals(EMPTY))
                                		sql = sql +     " and sthomeroom in (" + homeroomList + ") ";

                        		if (counselor && !counselorList.equals(EMPTY))
                                		sql = sql +     " and stcounselor in (" + counselorList + ") ";

                        		if (team && !teamList.equals(EMPTY))
                                		sql = sql +     " and stteam in (" + teamList + ") ";

                        		if (advisor && !advisorList.equals(EMPTY))
                                		sql = sql +     " and stadvisor in (" + advisorList + ") ";

			        	if (ambus && !ambusList.equals(EMPTY))
                                		sql = sql + " and (stmorningbus in (" + ambusList + ") or stmorningstop in ("+
                                		ambusList + ")) ";

			        	if (pmbus && !pmbusList.equals(EMPTY))
                                		sql = sql + " and (steveningbus in (" + pmbusList + ") or steveningstop in (" +
                                		pmbusList + ")) ";

					if (checkLEP.equalsIgnoreCase("LEP Only")) {
                                        	sql = sql + " AND stenglishprof = '02' ";
                                	}

					if (checkLEP.equalsIgnoreCase("Non LEP")) {
						sql = sql + " AND (stenglishprof is null OR stenglishprof = '' OR stenglishprof != '02') ";
					}

					if(finalWgtCourseOnly) {
                                		sql = sql + "AND stsidno in " +
                                			"(select distinct scsidno from schedprd, courses " +
                                			"where codistrict = stdistrict and scdistrict = stdistrict " +
                                			"and scyear = styear and scschool = stschool " +
                                			"and (coschool = stschool or coschool = '700') and scsidno = stsidno " +
                                			"and sccor = cocorlocal and cofinalweight > 0 ) ";
                                	}

					sql = sql + ") ";
        			}

        			if(military){
                        		sql = sql + "AND (stgmilitary = 'Y' OR stmmilitary = 'Y' OR stfmilitary = 'Y') ";
                		}

				// sort the query
                		if (orderBy) {
                    			if (!orderByS.equals(EMPTY))
                        			sql = sql + " order by " + orderByS + " ";
                		} else {
                    			sql = sql + " order by name ";
                		}

				Vector headerV = new Vector();
				headerV.add("sidno");
				headerV.add("name");
				headerV.add("school");
				headerV.add("stStudentRecord");
				headerV.add("spedexcept");
				pd.set_HEADER(headerV);

				if(addBlank) {
					try {
						pd.addRow(new Vector(Arrays.asList(new String[] {"", "", ""})));
					} catch (Exception e) {
						miscLogFile.logStackTrace(sa.getUserName(), _Class(),
							"Exception", e.getStackTrace());
					}
				}

				try {
					System.out.println("SetupValue.getStuList(): " + sql);
					ResultSet rs = dlink.executeQuery(sql, false);
					Date checkDate = new Date();
					// Init the isInCodeStore objects
                        		// If we have an asOfDate, use that for isInCodeStore
                        		// if not use Now
                        		if(!asOfDateS.equals(EMPTY)){
                                		SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy");
                                		try{
                                        		checkDate = dateFormat.parse(asOfDateS);
                                		}catch(Exception e){
                                        		dateFormat =  new SimpleDateFormat("yyyy-MM-dd");
                                        		checkDate = dateFormat.parse(asOfDateS);
                                		}
                        		}

					if(!specList.equals("''") && spec) {
						inSpec = new isInCodeStore(checkDate, dlink.getConnection(), districtS, "SPEC", specList);
					}
					if(!clubList.equals("''") && club) {
						inClubs = new isInCodeStore(checkDate, dlink.getConnection(), districtS, "CLUBS", clubList);
					}
					if(!sportList.equals("''") && sport) {
						inSports = new isInCodeStore(checkDate, dlink.getConnection(), districtS, "SPORTS", sportList);
					}
					if(!progList.equals("''") && program) {
						inPrograms = new isInCodeStore(checkDate, dlink.getConnection(), districtS, "PROGRAMS", progList);
					}
                                        if(!lunchList.equals("''") && !lunchList.equals("") && lunch) {
                                                inLunch = new isInCodeStore(checkDate, dlink.getConnection(), districtS, "LUNCH", lunchList);
                                        }
					if (holdReportCard.equalsIgnoreCase("Hold Only") || holdReportCard.equalsIgnoreCase("Non Hold")) {
                                                inSpecHRC = new isInCodeStore(checkDate, dlink.getConnection(), districtS, "SPEC", StringUtil.formatCSV("HRC"));
                                        }
					if(check504) {
						Date s504Date = new Date();
						if (!asOfDateS.equals(EMPTY)) {
                                                	SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy");
                                                	try{
                                                        	s504Date = dateFormat.parse(asOfDateS);
                                                	}catch(Exception e){
                                                        	dateFormat =  new SimpleDateFormat("yyyy-MM-dd");
                                                        	s504Date = dateFormat.parse(asOfDateS);
							}
						}

						my504 = new is504(s504Date, dlink.getConnection(), districtS);
					}
					if(rs.last()) {
						rs.beforeFirst();
						while(rs.next()) {
							String sidno = StringUtil.scrub(rs.getString("stsidno"));
							String exceptionality = "";

							if(checkSped){
                                				if (checkSpedS.equals("exclude") & sped.isSpedStudent(sidno) ||
                                					checkSpedS.equals("only") & !sped.isSpedStudent(sidno)) {

                                        				continue;
                                				} else if (checkSped && sped.isSpedStudent(sidno)) {
									String except = sped.getSpedStudentExcept(sidno);

									exceptionality = findDescription(returnCode(except), Except, sa);

									if (exceptionality.equals(""))
										exceptionality = except;
								}
                        				}

							if ((!check504) || !((check504S.equals("exclude") & my504.is504(sidno)) || (check504S.equals("only") & !my504.is504(sidno)))) {
								if(!(program && !progList.equals(EMPTY) && !inPrograms.isInCodeStore(sidno))) {
                                                                        if (holdReportCard.equalsIgnoreCase("Hold Only") ? !inSpecHRC.isInCodeStore(sidno) : holdReportCard.equalsIgnoreCase("Non Hold") && inSpecHRC.isInCodeStore(sidno)){
										;
                                                                        } else {
                                                                                if(!(spec && !specList.equals(EMPTY) && !inSpec.isInCodeStore(sidno))) {
                                                                                        if(!(sport && !sportList.equals(EMPTY) && !inSports.isInCodeStore(sidno))) {
                                                                                                if(!(club && !clubList.equals(EMPTY) && !inClubs.isInCodeStore(sidno))) {
                                                                                                        if(!(lunch && !lunchList.equals(EMPTY) && !inLunch.isInCodeStore(sidno))) {

                                                                                                                Boolean use = true;
                                                                                                                // keep only students whose lunch code record belongs to their school
                                                                                                                if (lunch && !lunchList.equals(EMPTY)) {
                                                                                                                        if(inLunch.isInCodeStore(sidno)) {
                                                                                                                                PamsData codeRecs = inLunch.getRecords(sidno);

                                                                                                                                String stschool = StringUtil.scrub(rs.getString("stschool"));
                                                                                                                                try{
                                                                                                                                        use = false;
                                                                                                                                        if(codeRecs.first()){
                                                                                                                                                codeRecs.beforeFirst();
                                                                                                                                                while(codeRecs.next() && !use){
                                                                                                                                                        codeStoreRecord csr = ((codeStoreRecord)codeRecs.getObject("data"));

                                                                                                                                                        String csCode[] = csr.getCscode().split(",");
                                                                                                                                                        String csschool = csr.getCsschool();
                                                                                                                                                        if (stschool.equals(csschool)) {
                                                                                                                                                                for (int idx = 0; idx < csCode.length; idx++) {
                                                                                                                                                                        if (stschool.equals(csschool) && lunchList.contains(csCode[idx])) {
                                                                                                                                                                                use = true;
                                                                                                                                                                                break;
                                                                                                                                                                        }
                                                                                                                                                                }
                                                                                                                                                        }
                                                                                                                                                }
                                                                                                                                        }
                                                                                                                                }catch(Exception e){
                                                                                                                                        e.printStackTrace();
                                                                                                                                }
                                                                                                                        }
                                                                                                                }
                                                                                                                if(use){
                                                                                                                        Vector v = new Vector();

                                                                                                                        v.add(sidno);
                                                                                                                        v.add(rs.getString("name"));
                                                                                                                        v.add(rs.getString("stschool"));
                                                                                                                        v.add(new stStudentRecord(rs));
                                                                                                                        pd.addRow(v);
                                                                                                                }
                                                                                                        }
                                                                                                }
                                                                                        }
                                                                                }
                                                                        }
								}
							}
						}
					}
				} catch (Exception e) {
					miscLogFile.logStackTrace(sa.getUserName(), _Class(),
						"Exception", e.getStackTrace());
				}
				return pd;
			}
			else {
				System.out.println("No district");
				return null;
			}
		}
		else {
			System.out.println("No year");
			return null;
		}
	}

	private void getAllStudentData () {
		// get query data
		String year = (String)this.param.get("year");
		String district = (String)param.get("district");
		String school = (String)param.get("school");
		String grade = (String)param.get("grades");
		String gender = (String)param.get("gender");
		String ethnic = (String)param.get("ethnic");
		String homeroom = (String)param.get("homeroom");
		String counselor = (String)param.get("counselor");
		String club = (String)param.get("club");
		String sport = (String)param.get("sport");
		String lunch = (String)param.get("lunch");
		String orderBy = (String)param.get("order");
		String recnum = (String)param.get("recnum");
		this.asofDate = (Date)param.get("asofDate");
		if (this.asofDate == null) this.asofDate = new Date();
		String asOfDateStr = sdf.format(this.asofDate);

		String queryString;
		String[] queryArgs;
		if (recnum != null && !recnum.equals("")) {
			queryString = "select * from stu0001 where recnum = ?";
			queryArgs = new String[] { recnum };
			param.put("testType","All Test Types");
			param.put("testHigh",false);
			param.put("showSSN",false);
			param.put("showSASID",false);
			param.put("showExceptionality",false);
		} else {
			queryString = "SELECT * FROM STU0001 WHERE STYEAR = ? ";
			queryString += "AND to_number(STDISTRICT,'000000') = ? ";
			queryArgs = new String[] { year, district };
			if (!StringUtil.scrub(school).equals("") && !StringUtil.scrub(school).equals("''"))
				queryString += "AND STSCHOOL IN (" + StringUtil.formatCSV(school) + ") ";
			queryString += "AND (STLDATE > '" + asOfDateStr + "' OR STLDATE IS NULL) ";
			queryString += "AND (stecode != 'PP' AND stecode != 'NR' AND stecode != 'EV' or stecode is null) ";
			// check optional search
			if (!grade.equals("")) queryString += "AND stgrade in (" + StringUtil.formatCSV(grade) + ") ";
			if (!gender.equals("")) queryString += "AND stgender in (" + StringUtil.formatCSV(gender) + ") ";
			if (!ethnic.equals("")) queryString += "AND stethnic in (" + StringUtil.formatCSV(ethnic) + ") ";
			if (!homeroom.equals("")) queryString += "AND sthomeroom in (" + StringUtil.formatCSV(homeroom,false) + ") ";
			if (!counselor.equals("")) queryString += "AND stcounselor in (" + StringUtil.formatCSV(counselor,false) + ") ";

			if (!club.equals("")) queryString += "AND (stclubs0 in (" + StringUtil.formatCSV(club) + ") OR " +
					"     stclubs1 in (" + StringUtil.formatCSV(club) + ") OR " +
					"     stclubs2 in (" + StringUtil.formatCSV(club) + ") OR " +
					"     stclubs3 in (" + StringUtil.formatCSV(club) + ") OR " +
					"     stclubs4 in (" + StringUtil.formatCSV(club) + ") OR " +
					"     stclubs5 in (" + StringUtil.formatCSV(club) + ") OR " +
					"     stclubs6 in (" + StringUtil.formatCSV(club) + ") OR " +
					"     stclubs7 in (" + StringUtil.formatCSV(club) + ") OR " +
					"     stclubs8 in (" + StringUtil.formatCSV(club) + ") OR " +
					"     stclubs9 in (" + StringUtil.formatCSV(club) + ")) ";

			if (!sport.equals("")) queryString += "AND (stsport0 in (" + StringUtil.formatCSV(sport) + ") OR " +
					"     stsport1 in (" + StringUtil.formatCSV(sport) + ") OR " +
					"     stsport2 in (" + StringUtil.formatCSV(sport) + ") OR " +
					"     stsport3 in (" + StringUtil.formatCSV(sport) + ") OR " +
					"     stsport4 in (" + StringUtil.formatCSV(sport) + ") OR " +
					"     stsport5 in (" + StringUtil.formatCSV(sport) + ") OR " +
					"     stsport6 in (" + StringUtil.formatCSV(sport) + ") OR " +
					"     stsport7 in (" + StringUtil.formatCSV(sport) + ") OR " +
					"     stsport8 in (" + StringUtil.formatCSV(sport) + ") OR " +
					"     stsport9 in (" + StringUtil.formatCSV(sport) + ")) ";

			if (!lunch.equals("")) queryString += "AND (stlunch in (" + StringUtil.formatCSV(lunch) + ")) ";
			if (orderBy.equals("Alpha Order")) queryString += "ORDER BY stlname, stfname, stmidname";
			else if (orderBy.equals("Grade Order")) queryString += "ORDER BY to_number(stgrade,'00'), stlname, stfname, stmidname";
			else if (orderBy.equals("Homeroom Order")) queryString += "ORDER BY sthomeroom, stlname, stfname, stmidname";
			else if (orderBy.equals("Counselor Order")) queryString += "ORDER BY stcounselor, stlname, stfname, stmidname";
			else queryString += "ORDER BY stlname, stfname, stmidname";
		}

		// call method with query
		getTestData(queryString, queryArgs);
	}

	public PamsData getData() {
		PamsData pd = new PamsData();
		pd.set_ROWS(rows);
		pd.set_HEADER(this.headers);
		String orderBy = StringUtil.scrub((String)this.param.get("order"));
		if (!this.rows.isEmpty() && orderBy.equals("Exceptionality Order")
				&& !((Vector)this.rows.elementAt(0)).elementAt(0).equals("messagePD")
				&& this.rows.size() > 1
				&& !((Vector)this.rows.elementAt(1)).elementAt(0).equals("messagePD"))
			pd.sortData(9);
		return pd;
	}

	public void getStudentData(int recnum) {
		String queryString = "SELECT * FROM STU0001 WHERE RECNUM = '" + recnum + "' ";
		if (recnum > 0)	this.getTestData(queryString);
	}

	public void getTestData (String sqlQuery) {
		getTestData(sqlQuery, new String[0]);
	}

	private void getTestData (String sqlQuery, String[] queryArgs) {
		if (debug()) System.out.println("getTestData(): " + sqlQuery);
		try {
			PreparedStatement pstmt = dLink.prepareStatement(sqlQuery,true);
			for (int i = 0; i < queryArgs.length; i++) pstmt.setString(i + 1, queryArgs[i]);
			ResultSet rs = pstmt.executeQuery();
			if (rs.last()) { // if there is at least one record
				rows = new Vector(1,1);
				Vector data = new Vector(1,1);
				stStudentRecord student;
				// get report type and prepare headers accordingly
				boolean highScore = (Boolean)param.get("testHigh");
				String testType = (String)param.get("testType");
				int testVal = getTestVal(testType);
				if (highScore) createHighHeaders(testType);
				else createHeaders(testType);

				if (!singleStudentOnly & !highScore) {
					// Leading row with the default test name and type selectors
					for (int ii = 0; ii < headers.size(); ii ++) {
						if (testVal == 0 || testVal == 1 || testVal == 2 || testVal == 6 || testVal == 9 || testVal == 10) {
							String head = headers.get(ii).toString();
							if (ii == 0) data.addElement(" ");
							else if (ii == 7) data.add(getTestName(0));
							else if (head.equals("REA Level")) data.add(readingType(""));
							else if (ii >= 13 && ii <= 16) data.add(achievementType(""));
							else data.addElement("");
						} else {
							if (ii == 0) data.addElement(" ");
							else if (ii == 7) data.add(getTestName(0));
							else data.addElement("");
						}
					}
					rows.addElement(data);
				}

				rs.beforeFirst();
				while (rs.next()) {
					student = new stStudentRecord(rs);
					if (highScore) buildHighRows(testType, student);
					else buildRows(testType, student);
				}
				// clean up
				rs.close();
				rs = null;
				pstmt.close();
				pstmt = null;
			}
		} catch (SQLException e) { System.out.println ("SQL Exception: " + e); }
	}

    /**
     * Every list built here starts with the same 15 columns, "Delete" at index 0 through "GD" at
     * index 14. In roster mode, "prevAbsHeader" and "prevRefHeader" follow at indexes 15 and 16,
     * and "currAbsHeader" and "currRefHeader" come just before "Record". Roster lists also add a
     * "PTL" column after each subject score. Column order is exactly the order of the names, so
     * changing one list shifts every later index for that test.
     */
    private void createHeaders(String scores) {
        // A null test name throws NullPointerException here. "All Test Types" gets the union of
        // all test columns with no roster variant, whatever the mode. Any name not matched below
        // gets the shorter LEAP-style list without E4 and M1 to M10, also whatever the mode.
        if (scores.equals("All Test Types")) {
            this.headers = new Vector<> (Arrays.asList("Delete", "District", "School", "Student Name", "Sidno", "SASID", "spedexcept", "Save", "SSAN", "Order", "D.O.B.", "Test", "MO", "Year", "GD", "REA Score", "REA Level", "ELA Level", "MATH Level", "SCI Level", "SOC Level", "ELA Score", "ELA Status", "E1", "E2", "E3", "E4", "E5", "E6", "E7", "MATH Score", "MATH Status", "N", "A", "M", "Gm", "D", "P", "M1", "M2", "M3", "M4", "M5", "M6", "M7", "M8", "M9", "M10", "SCI Score", "SCI Status", "SI", "PS", "LS", "ESS", "SE", "SOC Score", "SOC Status", "G", "C", "E", "H", "EX", "Vo1", "Vo2", "Vo3", "Vo4", "Co1", "Co2", "Co3", "Co4", "Re1", "Re2", "Re3", "Re4", "La1", "La2", "La3", "La4", "Ma1", "Ma2", "Ma3", "Ma4", "Sc1", "Sc2", "Sc3", "Sc4", "ACT ENG", "ACT ENG1", "ACT ENG2", "ACT MATH", "ACT MAT1", "ACT MAT2", "ACT MAT3", "ACT READ", "ACT RD1", "ACT RD2", "ACT SCI", "ACT COMP", "ACT (WR)", "ACT (EW)", "ACT (WS)", "ACT (D1)", "ACT (D2)", "ACT (D3)", "ACT (D4)", "ACT (WN)", "ACT (ES)", "ACT (EN)", "ACT STEM", "ACT (SN)", "ACT (CT)", "ACT (CR)", "SAT Read", "SAT Math", "SAT Write", "SUBJ Area", "SUBJ Score", "NAT Merit", "NAT Achieve", "PLAN ENG", "PLAN READ", "PLAN MATH", "PLAN SCI", "PLAN COMP", "PLAN LOW", "PLAN HIGH", "PLAN ENG1", "PLAN ENG2", "PLAN MAT1", "PLAN MAT2", "PLAN MAT3", "PLAN RD1", "PLAN RD2", "EXPLORE ENG", "EXPLORE READ", "EXPLORE MATH", "EXPLORE SCI", "EXPLORE COMP", "EXPLORE LOW", "EXPLORE HIGH", "EXPLORE ENG1", "EXPLORE ENG2", "EXPLORE MAT1", "EXPLORE MAT2", "EXPLORE MAT3", "EXPLORE RD1", "EXPLORE RD2", "EOC Course", "EOC Scale", "EOC Level", "EOC Score", "EOC Grade", "EOC Section", "EOC Teacher Last Name", "EOC Teacher First Name", "EOC S1", "EOC S2", "EOC S3", "EOC PC1", "EOC PC2", "EOC PC3", "EOC PC4", "EOC PC5", "Language", "Comprehension", "Comp Score", "Comp Level", "Read Raw", "Read Scale", "Read Level", "Write Raw", "Write Scale", "Write Level", "Listen Raw", "Listen Scale", "Listen Level", "Speak Raw", "Speak Scale", "Speak Level", "Data Range", "PARCC ELA Score", "PARCC ELA Level", "PARCC ELA Reading", "PARCC ELA Writing", "PARCC ELA Information", "PARCC Read Lit", "PARCC Read Voc", "PARCC Expression", "PARCC Knowledge", "PARCC MATH Score", "PARCC MATH Level", "PARCC Major Content", "PARCC Reasoning", "PARCC Modeling", "PARCC Additional", "Record") );
        }
        else if (!(scores.equals("GEE 21") || scores.equals("LEAP 21"))){
            // "GEE 21" and "LEAP 21" skip this whole chain and take the full LEAP list in the else
            // branch. Every other name is matched exactly and case-sensitively, except "LATD".
            if (scores.equals("LEAP Rev 2013")) {
            	// Roster mode yields 70 columns before the suffix, against 62 in the plain list.
            	// The extra 8 are the two previous columns, the four PTL columns and the two
            	// current columns.
            	if(!_Mode.equals("roster"))
                	this.headers = new Vector<> (Arrays.asList("Delete", "District", "School", "Student Name", "Sidno", "SASID", "spedexcept", "Save", "SSAN", "Order", "D.O.B.", "Test", "MO", "Year", "GD", "REA Score", "REA Level", "ELA Level", "MATH Level", "SCI Level", "SOC Level", "ELA Score", "ELA Status", "E1", "E2", "E3", "E4", "E5", "E6", "E7", "MATH Score", "MATH Status", "N", "A", "M", "Gm", "D", "P", "M1", "M2", "M3", "M4", "M5", "M6", "M7", "M8", "M9", "M10", "SCI Score", "SCI Status", "SI", "PS", "LS", "ESS", "SE", "SOC Score", "SOC Status", "G", "C", "E", "H", "Record") );
                else
                	this.headers = new Vector<> (Arrays.asList("Delete", "District", "School", "Student Name", "Sidno", "SASID", "spedexcept", "Save", "SSAN", "Order", "D.O.B.", "Test", "MO", "Year", "GD", "prevAbsHeader", "prevRefHeader", "REA Score", "REA Level", "ELA Level", "MATH Level", "SCI Level", "SOC Level", "ELA Score", "ELA PTL", "ELA Status", "E1", "E2", "E3", "E4", "E5", "E6", "E7", "MATH Score", "MATH PTL", "MATH Status", "N", "A", "M", "Gm", "D", "P", "M1", "M2", "M3", "M4", "M5", "M6", "M7", "M8", "M9", "M10", "SCI Score", "SCI PTL", "SCI Status", "SI", "PS", "LS", "ESS", "SE", "SOC Score", "SOC PTL", "SOC Status", "G", "C", "E", "H", "currAbsHeader", "currRefHeader", "Record") );

            } else if (scores.equals("LEAP Rev 2014")) {
            	// These are the same two lists as "LEAP Rev 2013", so a change to one needs the
            	// same change here to keep them equal.
            	if(!_Mode.equals("roster")) 
            		this.headers = new Vector<> (Arrays.asList("Delete", "District", "School", "Student Name", "Sidno", "SASID", "spedexcept", "Save", "SSAN", "Order", "D.O.B.", "Test", "MO", "Year", "GD", "REA Score", "REA Level", "ELA Level", "MATH Level", "SCI Level", "SOC Level", "ELA Score", "ELA Status", "E1", "E2", "E3", "E4", "E5", "E6", "E7", "MATH Score", "MATH Status", "N", "A", "M", "Gm", "D", "P", "M1", "M2", "M3", "M4", "M5", "M6", "M7", "M8", "M9", "M10", "SCI Score", "SCI Status", "SI", "PS", "LS", "ESS", "SE", "SOC Score", "SOC Status", "G", "C", "E", "H", "Record") );
              	
            	else
            		this.headers = new Vector<> (Arrays.asList("Delete", "District", "School", "Student Name", "Sidno", "SASID", "spedexcept", "Save", "SSAN", "Order", "D.O.B.", "Test", "MO", "Year", "GD", "prevAbsHeader", "prevRefHeader", "REA Score", "REA Level", "ELA Level", "MATH Level", "SCI Level", "SOC Level", "ELA Score", "ELA PTL", "ELA Status", "E1", "E2", "E3", "E4", "E5", "E6", "E7", "MATH Score", "MATH PTL", "MATH Status", "N", "A", "M", "Gm", "D", "P", "M1", "M2", "M3", "M4", "M5", "M6", "M7", "M8", "M9", "M10", "SCI Score", "SCI PTL", "SCI Status", "SI", "PS", "LS", "ESS", "SE", "SOC Score", "SOC PTL", "SOC Status", "G", "C", "E", "H", "currAbsHeader", "currRefHeader", "Record") );

            }else if (scores.equals("LEAP Rev 2016")) {
            	// This list drops the REA, SOC and Status columns and keeps only M1 to M4, so its
            	// indexes after "GD" differ from the other LEAP lists.
            	if(!_Mode.equals("roster")) 
            		this.headers = new Vector<> (Arrays.asList("Delete", "District", "School", "Student Name", "Sidno", "SASID", "spedexcept", "Save", "SSAN", "Order", "D.O.B.", "Test", "MO", "Year", "GD",  "ELA Level", "MATH Level", "SCI Level", "ELA Score", "E1", "E2", "E3", "E4", "E5", "E6", "E7", "MATH Score", "M1", "M2", "M3", "M4", "SCI Score", "SI", "PS", "LS", "ESS", "SE", "Record") );
            	else
            		this.headers = new Vector<> (Arrays.asList("Delete", "District", "School", "Student Name", "Sidno", "SASID", "spedexcept", "Save", "SSAN", "Order", "D.O.B.", "Test", "MO", "Year", "GD", "prevAbsHeader", "prevRefHeader", "ELA Level", "MATH Level", "SCI Level", "ELA Score", "ELA PTL", "E1", "E2", "E3", "E4", "E5", "E6", "E7", "MATH Score", "MATH PTL", "M1", "M2", "M3", "M4", "SCI Score" ,"SCI PTL", "SI", "PS", "LS", "ESS", "SE", "currAbsHeader", "currRefHeader", "Record") );

            }
            
            else if (scores.equals("ACT")){
            	// The ACT columns keep the same relative order as in the "All Test Types" list.
            	if(!_Mode.equals("roster"))
                	this.headers = new Vector<> (Arrays.asList("Delete", "District", "School", "Student Name", "Sidno", "SASID", "spedexcept", "Save", "SSAN", "Order", "D.O.B.", "Test", "MO", "Year", "GD", "ACT ENG", "ACT ENG1", "ACT ENG2", "ACT MATH", "ACT MAT1", "ACT MAT2", "ACT MAT3", "ACT READ", "ACT RD1", "ACT RD2", "ACT SCI", "ACT COMP", "ACT (WR)", "ACT (EW)", "ACT (WS)", "ACT (D1)", "ACT (D2)", "ACT (D3)", "ACT (D4)", "ACT (WN)", "ACT (ES)", "ACT (EN)", "ACT STEM", "ACT (SN)", "ACT (CT)", "ACT (CR)", "Record") );
                else
                	this.headers = new Vector<> (Arrays.asList("Delete", "District", "School", "Student Name", "Sidno", "SASID", "spedexcept", "Save", "SSAN", "Order", "D.O.B.", "Test", "MO", "Year", "GD", "prevAbsHeader", "prevRefHeader", "ACT ENG", "ACT ENG1", "ACT ENG2", "ACT MATH", "ACT MAT1", "ACT MAT2", "ACT MAT3", "ACT READ", "ACT RD1", "ACT RD2", "ACT SCI", "ACT COMP", "ACT (WR)", "ACT (EW)", "ACT (WS)", "ACT (D1)", "ACT (D2)", "ACT (D3)", "ACT (D4)", "ACT (WN)", "ACT (ES)", "ACT (EN)", "ACT STEM", "ACT (SN)", "ACT (CT)", "ACT (CR)", "currAbsHeader", "currRefHeader", "Record") );

            	
            	
            	}else if (scores.equals("SAT")){
            		if(!_Mode.equals("roster"))
                    	this.headers = new Vector<> (Arrays.asList("Delete", "District", "School", "Student Name", "Sidno", "SASID", "spedexcept", "Save", "SSAN", "Order", "D.O.B.", "Test", "MO", "Year", "GD", "SAT Read", "SAT Math", "SAT Write", "Record") );
                    else
                    	this.headers = new Vector<> (Arrays.asList("Delete", "District", "School", "Student Name", "Sidno", "SASID", "spedexcept", "Save", "SSAN", "Order", "D.O.B.", "Test", "MO", "Year", "GD", "prevAbsHeader", "prevRefHeader", "SAT Read", "SAT Math", "SAT Write", "currAbsHeader", "currRefHeader", "Record") );

            	}else if (scores.equals("NATIONAL")){
            		if(!_Mode.equals("roster"))
            			this.headers = new Vector<> (Arrays.asList("Delete", "District", "School", "Student Name", "Sidno", "SASID", "spedexcept", "Save", "SSAN", "Order", "D.O.B.", "Test", "MO", "Year", "GD", "NAT Merit", "NAT Achieve", "Record") );
            		else
            			this.headers = new Vector<> (Arrays.asList("Delete", "District", "School", "Student Name", "Sidno", "SASID", "spedexcept", "Save", "SSAN", "Order", "D.O.B.", "Test", "MO", "Year", "GD", "prevAbsHeader", "prevRefHeader", "NAT Merit", "NAT Achieve", "currAbsHeader", "currRefHeader", "Record") );

            	}else if (scores.equals("ILEAP")){
            		// This is the LEAP list followed by the Vo, Co, Re, La, Ma and Sc blocks of
            		// four, inserted after "H" and before the current columns and "Record".
            		if(!_Mode.equals("roster"))
                    	this.headers = new Vector<> (Arrays.asList("Delete", "District", "School", "Student Name", "Sidno", "SASID", "spedexcept", "Save", "SSAN", "Order", "D.O.B.", "Test", "MO", "Year", "GD", "REA Score", "REA Level", "ELA Level", "MATH Level", "SCI Level", "SOC Level", "ELA Score", "ELA Status", "E1", "E2", "E3", "E4", "E5", "E6", "E7", "MATH Score", "MATH Status", "N", "A", "M", "Gm", "D", "P", "M1", "M2", "M3", "M4", "M5", "M6", "M7", "M8", "M9", "M10", "SCI Score", "SCI Status", "SI", "PS", "LS", "ESS", "SE", "SOC Score", "SOC Status", "G", "C", "E", "H", "Vo1", "Vo2", "Vo3", "Vo4", "Co1", "Co2", "Co3", "Co4", "Re1", "Re2", "Re3", "Re4", "La1", "La2", "La3", "La4", "Ma1", "Ma2", "Ma3", "Ma4", "Sc1", "Sc2", "Sc3", "Sc4", "Record") );
                    else
                    	this.headers = new Vector<> (Arrays.asList("Delete", "District", "School", "Student Name", "Sidno", "SASID", "spedexcept", "Save", "SSAN", "Order", "D.O.B.", "Test", "MO", "Year", "GD", "prevAbsHeader", "prevRefHeader", "REA Score", "REA Level", "ELA Level", "MATH Level", "SCI Level", "SOC Level", "ELA Score", "ELA PTL", "ELA Status", "E1", "E2", "E3", "E4", "E5", "E6", "E7", "MATH Score", "MATH PTL", "MATH Status", "N", "A", "M", "Gm", "D", "P", "M1", "M2", "M3", "M4", "M5", "M6", "M7", "M8", "M9", "M10", "SCI Score", "SCI PTL", "SCI Status", "SI", "PS", "LS", "ESS", "SE", "SOC Score", "SOC PTL", "SOC Status", "G", "C", "E", "H", "Vo1", "Vo2", "Vo3", "Vo4", "Co1", "Co2", "Co3", "Co4", "Re1", "Re2", "Re3", "Re4", "La1", "La2", "La3", "La4", "Ma1", "Ma2", "Ma3", "Ma4", "Sc1", "Sc2", "Sc3", "Sc4", "currAbsHeader", "currRefHeader", "Record") );
            	}else if (scores.equals("ILEAP Rev 2013")){
	           		// These lists match those of "LEAP Rev 2013" and "LEAP Rev 2014".
	           		if(!_Mode.equals("roster"))
	                	this.headers = new Vector<> (Arrays.asList("Delete", "District", "School", "Student Name", "Sidno", "SASID", "spedexcept", "Save", "SSAN", "Order", "D.O.B.", "Test", "MO", "Year", "GD", "REA Score", "REA Level", "ELA Level", "MATH Level", "SCI Level", "SOC Level", "ELA Score", "ELA Status", "E1", "E2", "E3", "E4", "E5", "E6", "E7", "MATH Score", "MATH Status", "N", "A", "M", "Gm", "D", "P", "M1", "M2", "M3", "M4", "M5", "M6", "M7", "M8", "M9", "M10", "SCI Score", "SCI Status", "SI", "PS", "LS", "ESS", "SE", "SOC Score", "SOC Status", "G", "C", "E", "H", "Record") );
	                else
	                	this.headers = new Vector<> (Arrays.asList("Delete", "District", "School", "Student Name", "Sidno", "SASID", "spedexcept", "Save", "SSAN", "Order", "D.O.B.", "Test", "MO", "Year", "GD", "prevAbsHeader", "prevRefHeader", "REA Score", "REA Level", "ELA Level", "MATH Level", "SCI Level", "SOC Level", "ELA Score", "ELA PTL", "ELA Status", "E1", "E2", "E3", "E4", "E5", "E6", "E7", "MATH Score", "MATH PTL", "MATH Status", "N", "A", "M", "Gm", "D", "P", "M1", "M2", "M3", "M4", "M5", "M6", "M7", "M8", "M9", "M10", "SCI Score", "SCI PTL", "SCI Status", "SI", "PS", "LS", "ESS", "SE", "SOC Score", "SOC PTL", "SOC Status", "G", "C", "E", "H", "currAbsHeader", "currRefHeader", "Record") );
	
            	}else if (scores.equals("ILEAP Rev 2014")){
	        		if(!_Mode.equals("roster"))
	                	this.headers = new Vector<> (Arrays.asList("Delete", "District", "School", "Student Name", "Sidno", "SASID", "spedexcept", "Save", "SSAN", "Order", "D.O.B.", "Test", "MO", "Year", "GD", "REA Score", "REA Level", "ELA Level", "MATH Level", "SCI Level", "SOC Level", "ELA Score", "ELA Status", "E1", "E2", "E3", "E4", "E5", "E6", "E7", "MATH Score", "MATH Status", "N", "A", "M", "Gm", "D", "P", "M1", "M2", "M3", "M4", "M5", "M6", "M7", "M8", "M9", "M10", "SCI Score", "SCI Status", "SI", "PS", "LS", "ESS", "SE", "SOC Score", "SOC Status", "G", "C", "E", "H", "Record") );
	                else
	                	this.headers = new Vector<> (Arrays.asList("Delete", "District", "School", "Student Name", "Sidno", "SASID", "spedexcept", "Save", "SSAN", "Order", "D.O.B.", "Test", "MO", "Year", "GD", "prevAbsHeader", "prevRefHeader", "REA Score", "REA Level", "ELA Level", "MATH Level", "SCI Level", "SOC Level", "ELA Score", "ELA PTL", "ELA Status", "E1", "E2", "E3", "E4", "E5", "E6", "E7", "MATH Score", "MATH PTL", "MATH Status", "N", "A", "M", "Gm", "D", "P", "M1", "M2", "M3", "M4", "M5", "M6", "M7", "M8", "M9", "M10", "SCI Score", "SCI PTL", "SCI Status", "SI", "PS", "LS", "ESS", "SE", "SOC Score", "SOC PTL", "SOC Status", "G", "C", "E", "H", "currAbsHeader", "currRefHeader", "Record") );

            	}else if (scores.equals("ITBS")){
            		// This test carries only the Re, La, Ma and Sc blocks. The Vo and Co blocks
            		// appear only in the ILEAP and "All Test Types" lists.
            		if(!_Mode.equals("roster"))
            			this.headers = new Vector<> (Arrays.asList("Delete", "District", "School", "Student Name", "Sidno", "SASID", "spedexcept", "Save", "SSAN", "Order", "D.O.B.", "Test", "MO", "Year", "GD", "Re1", "Re2", "Re3", "Re4", "La1", "La2", "La3", "La4", "Ma1", "Ma2", "Ma3", "Ma4", "Sc1", "Sc2", "Sc3", "Sc4", "Record") );
            		else
            			this.headers = new Vector<> (Arrays.asList("Delete", "District", "School", "Student Name", "Sidno", "SASID", "spedexcept", "Save", "SSAN", "Order", "D.O.B.", "Test", "MO", "Year", "GD", "prevAbsHeader", "prevRefHeader", "Re1", "Re2", "Re3", "Re4", "La1", "La2", "La3", "La4", "Ma1", "Ma2", "Ma3", "Ma4", "Sc1", "Sc2", "Sc3", "Sc4", "currAbsHeader", "currRefHeader", "Record") );

            	}else if (scores.equals("PLAN")){
            		if(!_Mode.equals("roster"))
            			this.headers = new Vector<> (Arrays.asList("Delete", "District", "School", "Student Name", "Sidno", "SASID", "spedexcept", "Save", "SSAN", "Order", "D.O.B.", "Test", "MO", "Year", "GD", "PLAN ENG", "PLAN READ", "PLAN MATH", "PLAN SCI", "PLAN COMP", "PLAN LOW", "PLAN HIGH", "PLAN ENG1", "PLAN ENG2", "PLAN MAT1", "PLAN MAT2", "PLAN MAT3", "PLAN RD1", "PLAN RD2", "Record") );
            		else
            			this.headers = new Vector<> (Arrays.asList("Delete", "District", "School", "Student Name", "Sidno", "SASID", "spedexcept", "Save", "SSAN", "Order", "D.O.B.", "Test", "MO", "Year", "GD", "prevAbsHeader", "prevRefHeader", "PLAN ENG", "PLAN READ", "PLAN MATH", "PLAN SCI", "PLAN COMP", "PLAN LOW", "PLAN HIGH", "PLAN ENG1", "PLAN ENG2", "PLAN MAT1", "PLAN MAT2", "PLAN MAT3", "PLAN RD1", "PLAN RD2", "currAbsHeader", "currRefHeader", "Record") );

            	}else if (scores.equals("EXPLORE")){
            		if(!_Mode.equals("roster"))
                		this.headers = new Vector<> (Arrays.asList("Delete", "District", "School", "Student Name", "Sidno", "SASID", "spedexcept", "Save", "SSAN", "Order", "D.O.B.", "Test", "MO", "Year", "GD", "EXPLORE ENG", "EXPLORE READ", "EXPLORE MATH", "EXPLORE SCI", "EXPLORE COMP", "EXPLORE LOW", "EXPLORE HIGH", "EXPLORE ENG1", "EXPLORE ENG2", "EXPLORE MAT1", "EXPLORE MAT2", "EXPLORE MAT3", "EXPLORE RD1", "EXPLORE RD2", "Record") );
            		else
            			this.headers = new Vector<> (Arrays.asList("Delete", "District", "School", "Student Name", "Sidno", "SASID", "spedexcept", "Save", "SSAN", "Order", "D.O.B.", "Test", "MO", "Year", "GD", "prevAbsHeader", "prevRefHeader", "EXPLORE ENG", "EXPLORE READ", "EXPLORE MATH", "EXPLORE SCI", "EXPLORE COMP", "EXPLORE LOW", "EXPLORE HIGH", "EXPLORE ENG1", "EXPLORE ENG2", "EXPLORE MAT1", "EXPLORE MAT2", "EXPLORE MAT3", "EXPLORE RD1", "EXPLORE RD2", "currAbsHeader", "currRefHeader", "Record") );
	
            	}else if (scores.equals("LAA1") || scores.equals("LAA2")){
            		// "LAA1" and "LAA2" share one list. It has no E4 and no M1 to M10, but it
            		// keeps "EX" after "H".
            		if(!_Mode.equals("roster"))
            			this.headers = new Vector<> (Arrays.asList("Delete", "District", "School", "Student Name", "Sidno", "SASID", "spedexcept", "Save", "SSAN", "Order", "D.O.B.", "Test", "MO", "Year", "GD", "REA Score", "REA Level", "ELA Level", "MATH Level", "SCI Level", "SOC Level", "ELA Score", "ELA Status", "E1", "E2", "E3", "E5", "E6", "E7", "MATH Score", "MATH Status", "N", "A", "M", "Gm", "D", "P", "SCI Score", "SCI Status", "SI", "PS", "LS", "ESS", "SE", "SOC Score", "SOC Status", "G", "C", "E", "H", "EX", "Record") );
            		else
            			this.headers = new Vector<> (Arrays.asList("Delete", "District", "School", "Student Name", "Sidno", "SASID", "spedexcept", "Save", "SSAN", "Order", "D.O.B.", "Test", "MO", "Year", "GD", "prevAbsHeader", "prevRefHeader", "REA Score", "REA Level", "ELA Level", "MATH Level", "SCI Level", "SOC Level", "ELA Score", "ELA PTL", "ELA Status", "E1", "E2", "E3", "E5", "E6", "E7", "MATH Score", "MATH PTL", "MATH Status", "N", "A", "M", "Gm", "D", "P", "SCI Score", "SCI PTL", "SCI Status", "SI", "PS", "LS", "ESS", "SE", "SOC Score", "SOC PTL", "SOC Status", "G", "C", "E", "H", "EX", "currAbsHeader", "currRefHeader", "Record") );

            	}else if (scores.equals("EOC")){
            		if(!_Mode.equals("roster"))
                		this.headers = new Vector<> (Arrays.asList("Delete", "District", "School", "Student Name", "Sidno", "SASID", "spedexcept", "Save", "SSAN", "Order", "D.O.B.", "Test", "MO", "Year", "GD", "EOC Course", "EOC Scale", "EOC Level", "EOC Score", "EOC Grade", "EOC Section", "EOC Teacher Last Name", "EOC Teacher First Name", "EOC S1", "EOC S2", "EOC S3", "EOC PC1", "EOC PC2", "EOC PC3", "EOC PC4", "EOC PC5", "Record") );
                	else
                		this.headers = new Vector<> (Arrays.asList("Delete", "District", "School", "Student Name", "Sidno", "SASID", "spedexcept", "Save", "SSAN", "Order", "D.O.B.", "Test", "MO", "Year", "GD", "prevAbsHeader", "prevRefHeader", "EOC Course", "EOC Scale", "EOC Level", "EOC Score", "EOC Grade", "EOC Section", "EOC Teacher Last Name", "EOC Teacher First Name", "EOC S1", "EOC S2", "EOC S3", "EOC PC1", "EOC PC2", "EOC PC3", "EOC PC4", "EOC PC5", "currAbsHeader", "currRefHeader", "Record") );

            	}else if (scores.equals("SAT-SUBJ")){
            		if(!_Mode.equals("roster"))
                		this.headers = new Vector<> (Arrays.asList("Delete", "District", "School", "Student Name", "Sidno", "SASID", "spedexcept", "Save", "SSAN", "Order", "D.O.B.", "Test", "MO", "Year", "GD", "SUBJ Area", "SUBJ Score", "Record") );
                	else
                		this.headers = new Vector<> (Arrays.asList("Delete", "District", "School", "Student Name", "Sidno", "SASID", "spedexcept", "Save", "SSAN", "Order", "D.O.B.", "Test", "MO", "Year", "GD", "prevAbsHeader", "prevRefHeader", "SUBJ Area", "SUBJ Score", "currAbsHeader", "currRefHeader", "Record") );

            	}else if (scores.equals("ELDA")){
            		if(!_Mode.equals("roster"))
                		this.headers = new Vector<> (Arrays.asList("Delete", "District", "School", "Student Name", "Sidno", "SASID", "spedexcept", "Save", "SSAN", "Order", "D.O.B.", "Test", "MO", "Year", "GD", "Language", "Comprehension", "Comp Score", "Comp Level", "Read Raw", "Read Scale", "Read Level", "Write Raw", "Write Scale", "Write Level", "Listen Raw", "Listen Scale", "Listen Level", "Speak Raw", "Speak Scale", "Speak Level", "Record") );
                	else
                		this.headers = new Vector<> (Arrays.asList("Delete", "District", "School", "Student Name", "Sidno", "SASID", "spedexcept", "Save", "SSAN", "Order", "D.O.B.", "Test", "MO", "Year", "GD", "prevAbsHeader", "prevRefHeader", "Language", "Comprehension", "Comp Score", "Comp Level", "Read Raw", "Read Scale", "Read Level", "Write Raw", "Write Scale", "Write Level", "Listen Raw", "Listen Scale", "Listen Level", "Speak Raw", "Speak Scale", "Speak Level", "currAbsHeader", "currRefHeader", "Record") );

            	}else if (scores.contains("LATD")){
            		// This branch uses contains rather than equals, so any test name that contains
            		// "LATD" lands here. No earlier exact name contains it, so the branch order
            		// does not change which names match.
            		if(!_Mode.equals("roster"))
                		this.headers = new Vector<> (Arrays.asList("Delete", "District", "School", "Student Name", "Sidno", "SASID", "spedexcept", "Save", "SSAN", "Order", "D.O.B.", "Test", "MO", "Year", "GD", "Data Range", "Record") );
                	else
                		this.headers = new Vector<> (Arrays.asList("Delete", "District", "School", "Student Name", "Sidno", "SASID", "spedexcept", "Save", "SSAN", "Order", "D.O.B.", "Test", "MO", "Year", "GD", "prevAbsHeader", "prevRefHeader", "Data Range", "currAbsHeader", "currRefHeader", "Record") );

            	}else if (scores.equals("LAPARCC")){
            		// The PARCC columns have no PTL columns in roster mode. Only the previous and
            		// current columns are added.
            		if(!_Mode.equals("roster"))
                		this.headers = new Vector<> (Arrays.asList("Delete", "District", "School", "Student Name", "Sidno", "SASID", "spedexcept", "Save", "SSAN", "Order", "D.O.B.", "Test", "MO", "Year", "GD", "PARCC ELA Score", "PARCC ELA Level", "PARCC ELA Reading", "PARCC ELA Writing", "PARCC ELA Information", "PARCC Read Lit", "PARCC Read Voc", "PARCC Expression", "PARCC Knowledge", "PARCC MATH Score", "PARCC MATH Level", "PARCC Major Content", "PARCC Reasoning", "PARCC Modeling", "PARCC Additional", "Record") );
                	else
                		this.headers = new Vector<> (Arrays.asList("Delete", "District", "School", "Student Name", "Sidno", "SASID", "spedexcept", "Save", "SSAN", "Order", "D.O.B.", "Test", "MO", "Year", "GD", "prevAbsHeader", "prevRefHeader", "PARCC ELA Score", "PARCC ELA Level", "PARCC ELA Reading", "PARCC ELA Writing", "PARCC ELA Information", "PARCC Read Lit", "PARCC Read Voc", "PARCC Expression", "PARCC Knowledge", "PARCC MATH Score", "PARCC MATH Level", "PARCC Major Content", "PARCC Reasoning", "PARCC Modeling", "PARCC Additional", "currAbsHeader", "currRefHeader", "Record") );
            	} else
                	this.headers = new Vector<> (Arrays.asList("Delete", "District", "School", "Student Name", "Sidno", "SASID", "spedexcept", "Save", "SSAN", "Order", "D.O.B.", "Test", "MO", "Year", "GD", "REA Score", "REA Level", "ELA Level", "MATH Level", "SCI Level", "SOC Level", "ELA Score", "ELA Status", "E1", "E2", "E3", "E5", "E6", "E7", "MATH Score", "MATH Status", "N", "A", "M", "Gm", "D", "P", "SCI Score", "SCI Status", "SI", "PS", "LS", "ESS", "SE", "SOC Score", "SOC Status", "G", "C", "E", "H", "Record") );

        } else {
        	// This branch is reached only for "GEE 21" and "LEAP 21". When called through
        	// createHighHeaders, only "LEAP 21" gets here, because "GEE 21" is handled there
        	// first.
        	if(!_Mode.equals("roster"))
        	
            	this.headers = new Vector<> (Arrays.asList("Delete", "District", "School", "Student Name", "Sidno", "SASID", "spedexcept", "Save", "SSAN", "Order", "D.O.B.", "Test", "MO", "Year", "GD", "REA Score", "REA Level", "ELA Level", "MATH Level", "SCI Level", "SOC Level", "ELA Score", "ELA Status", "E1", "E2", "E3", "E4", "E5", "E6", "E7", "MATH Score", "MATH Status", "N", "A", "M", "Gm", "D", "P", "M1", "M2", "M3", "M4", "M5", "M6", "M7", "M8", "M9", "M10", "SCI Score", "SCI Status", "SI", "PS", "LS", "ESS", "SE", "SOC Score", "SOC Status", "G", "C", "E", "H", "Record") );
            else
            	this.headers = new Vector<> (Arrays.asList("Delete", "District", "School", "Student Name", "Sidno", "SASID", "spedexcept", "Save", "SSAN", "Order", "D.O.B.", "Test", "MO", "Year", "GD", "prevAbsHeader", "prevRefHeader", "REA Score", "REA Level", "ELA Level", "MATH Level", "SCI Level", "SOC Level", "ELA Score", "ELA PTL", "ELA Status", "E1", "E2", "E3", "E4", "E5", "E6", "E7", "MATH Score", "MATH PTL", "MATH Status", "N", "A", "M", "Gm", "D", "P", "M1", "M2", "M3", "M4", "M5", "M6", "M7", "M8", "M9", "M10", "SCI Score", "SCI PTL", "SCI Status", "SI", "PS", "LS", "ESS", "SE", "SOC Score", "SOC PTL", "SOC Status", "G", "C", "E", "H", "currAbsHeader", "currRefHeader", "Record") );

        }
        // These four columns always follow "Record", whichever list was chosen. For example, "SAT"
        // gives 19 columns plus 4 = 23 in the plain mode, and 23 plus 4 = 27 in roster mode.
        this.headers.addElement("Recnum");
        this.headers.addElement("eSch");
        this.headers.addElement("tSch");
        this.headers.addElement("sSch");
        // This prints only when debug() returns true.
        if (this.debug()) {
            System.out.println("header size:" + this.headers.size());
        }
    }

    /**
     * "GEE 21" must be checked before delegating, because createHeaders would give it the LEAP
     * list instead. Its own list has "GEN" and "ETH" at indexes 12 and 13 where the other lists
     * have "MO" and "Year". It has no roster variant.
     */
    private void createHighHeaders(String scores) {
        if (scores.equals("GEE 21")) {
            this.headers = new Vector<> (Arrays.asList("Delete", "District", "School", "Student Name", "Sidno", "SASID", "spedexcept", "Save", "SSAN", "Order", "D.O.B.", "Test", "GEN", "ETH", "GD", "REA Score", "REA Level", "ELA Score", "ELA Level", "MATH Score", "MATH Level", "SCI Score", "SCI Level", "SOC Score", "SOC Level", "Pass GEE", "Record") );
            // This branch bypasses createHeaders, so the same four trailing columns are appended
            // here by hand. That gives 27 plus 4 = 31 columns.
            this.headers.addElement("Recnum");
            this.headers.addElement("eSch");
            this.headers.addElement("tSch");
            this.headers.addElement("sSch");
        } else {
            // "LEAP 21" and every other name take the createHeaders path. That path has already
            // printed the size once under debug, so the size prints twice in that case.
            this.createHeaders(scores);
        }
        if (this.debug()) {
            System.out.println("header size:" + this.headers.size());
        }
    }

    // Builds the four-digit code of the school year before the given one, e.g. "1617" -> "1516".
    private String getPriorSchoolYear(String year) {
        // Only the first two characters are read, so "1617" and "1699" give the same result. An
        // input shorter than two characters throws StringIndexOutOfBoundsException. A prefix that
        // is not an integer throws NumberFormatException.
        int lastyr = Integer.parseInt(year.substring(0, 2));
        int b = 0;
        // Adding 100 and then subtracting it leaves any prefix from 0 to 99 unchanged. A negative
        // prefix such as "-1" becomes 99 instead.
        lastyr += 100;
        if (lastyr >= 100) {
            lastyr -= 100;
        }
        // The year before 00 wraps to 99, so "0001" gives "9900".
        int firstyr = lastyr > 0 ? lastyr - 1 : 99;
        String stuyear = Integer.toString(firstyr);
        int yearLen = stuyear.length();
        // This pads to two digits, so a first year of 9 becomes "09". For example, "1011" gives
        // "0910".
        for (b = yearLen; b < 2; ++b) {
            stuyear = "0" + stuyear;
        }
        // lastyr is already below 100 at this point, so this check never changes it. The second
        // half of the result is always the input's own first two digits, zero-padded.
        int nextyr = lastyr;
        if (nextyr >= 100) {
            nextyr -= 100;
        }
        String stunyear = Integer.toString(nextyr);
        yearLen = stunyear.length();
        for (b = yearLen; b < 2; ++b) {
            stunyear = "0" + stunyear;
        }
        stuyear = stuyear + stunyear;
        return stuyear;
    }

  /**
   * Loads one student's TEST records, matched by sidno or SSN and narrowed by the optional type,
   * month and year filters and by district. It appends one row per record, or a single placeholder
   * row when there are none.
   */
  private void buildRows(String testType, stStudentRecord student) {
    String districtS = (String) param.get("district");
    String checkSpedS = "";
    // checkSped is reset on every call, so one call without the key does not switch the check off
    // for later students.
    checkSped = true;
    try {
      // Only whether the key exists matters here. calling toString on a missing entry throws,
      // which turns checkSped off for this call.
      checkSpedS = param.get("checkSped").toString();
    } catch (Exception e) {
      checkSped = false;
    }

    String exceptionality = "";

    String prevAttendance = "";
    String prevDiscipline = "";
    String currAttendance = "";
    String currDiscipline = "";
    if (showAttendance) {
      // Attendance and discipline are fetched once per student, for the prior and current school
      // year. Every row built in this call reuses the same values.
      prevAttendance = getAttendance(student, getPriorSchoolYear(schoolYearS));
      currAttendance = getAttendance(student, schoolYearS);
    }
    if (showDiscipline) {
      prevDiscipline = getDiscipline(student, getPriorSchoolYear(schoolYearS));
      currDiscipline = getDiscipline(student, schoolYearS);
    }

    int testVal = getTestVal(testType);
    String TEST = "00";
    String qString = "SELECT * FROM TEST WHERE (TSSIDNO = ? OR TSSSN = ?) ";
    if (testVal > 0) {
      // The type is zero-padded to two digits to match how TSTESTTYPE is stored and compared
      // below. For example, 7 becomes "07" and 13 stays "13". A testVal of 0 or less adds no type
      // filter, so every type is returned.
      TEST = testVal > 9 ? String.valueOf(testVal) : "0" + String.valueOf(testVal);
      qString += "AND TSTESTTYPE = '" + TEST + "' ";
    }
    if (!testMonthS.equals("ALL")) {
      qString += "AND TSTESTMONTH = ? ";
    }
    if (!testYearS.equals("ALL")) {
      qString += "AND TSTESTYEAR = ? ";
    }
    qString += " and TSDISTRICT = ? ";
    qString += "ORDER BY TSTESTYEAR, TSTESTMONTH";

    try {
      PreparedStatement pstmt = dLink.prepareStatement(qString, true);
      pstmt.setString(1, student.getSidno());
      pstmt.setString(2, student.getSSAN());
      // Parameter indexes must follow the order in which placeholders were appended to qString:
      // sidno, SSN, month if filtered, year if filtered, then district.
      int paramIndex = 3;
      if (!testMonthS.equals("ALL")) {
        pstmt.setString(paramIndex++, testMonthS);
      }
      if (!testYearS.equals("ALL")) {
        pstmt.setString(paramIndex++, testYearS);
      }
      // District is always the last placeholder. Its index is 3 plus the number of active month
      // and year filters, so with both set it is 5. The value comes from the student record.
      pstmt.setString(paramIndex, student.getDistrict());
      if (debug()) {
        System.out.println(pstmt.toString());
      }
      ResultSet rs = pstmt.executeQuery();

      boolean showSSAN;
      try {
        // A missing key gives null, and unboxing null throws, so the flag falls back to false. A
        // non-Boolean value throws ClassCastException and falls back to false the same way.
        showSSAN = (Boolean) param.get("showSSN");
      } catch (Exception e) {
        showSSAN =false;
      }
      boolean showSASIDN;
      try {
        showSASIDN = (Boolean) param.get("showSASID");
      } catch (Exception e) {
        showSASIDN = false;
      }

      // first() followed by beforeFirst() moves the cursor backwards, so the result set must be
      // scrollable.
      if (!rs.first()) {
        // With no test records the student still gets one row, with blanks in the test columns.
        Vector data = new Vector(1, 1);
        data.addElement(" ");
        data.addElement(student.getDistrict());
        data.addElement(student.getSchool());
        data.addElement(student.getFullLegalName());
        data.addElement(student.getSidno());
        // The placeholder row hides state id and SSN in single-student mode. Record rows below
        // depend only on the show flags.
        data.addElement(showSASIDN && !singleStudentOnly ? student.getStateid() : "");

        String except = "";
        // When checkSped is true, sped must already be set, or this line throws
        // NullPointerException. Without a description for the code, the raw code is shown instead.
        if (checkSped && sped.isSpedStudent(student.getSidno())) {
          except = sped.getSpedStudentExcept(student.getSidno());
          exceptionality = findDescription(returnCode(except), Except, sa);
          if (exceptionality.equals("")) {
            exceptionality = except;
          }
        }
        data.addElement(exceptionality);
        data.addElement(" ");
        data.addElement(showSSAN && !singleStudentOnly ? student.getSSAN() : "");

        // Column 9 holds the grouping value for the chosen order. Single-student mode forces it
        // blank. Unknown order names also leave it blank.
        if (singleStudentOnly || orderByS.equals("Alpha Order")) {
          data.addElement("");
        } else if (orderByS.equals("Grade Order")) {
          data.addElement(student.getGrade());
        } else if (orderByS.equals("Homeroom Order")) {
          data.addElement(student.getHomeroom());
        } else if (orderByS.equals("Counselor Order")) {
          data.addElement(student.getCounselor());
        } else if (orderByS.equals("Advisor Order")) {
          data.addElement(student.getAdvisor());
        } else if (orderByS.equals("Team Order")) {
          data.addElement(student.getTeam());
        } else if (orderByS.equals("Exceptionality Order")) {
          // Exceptionality order uses the first two characters of the code, or the whole code when
          // it is shorter. An empty code gives an empty key.
          data.addElement(except.length() >= 2 ? except.substring(0, 2) : except);
        } else {
          data.addElement("");
        }

        // Rows are positional: 0 blank, 1 district, 2 school, 3 name, 4 sidno, 5 state id, 6
        // exceptionality, 7 blank, 8 SSN, 9 sort key, 10 birthdate, 11 test name, 12 month, 13
        // year. Index 14 onward must line up with headers, so any column added or moved here needs
        // a matching header change.
        data.addElement(formatStringDate(student.getBirthdate()));
        data.add(getTestName(testVal));
        data.addElement("");
        data.addElement("");

        if (debug()) {
          System.out.println("headers.size() = " + headers.size());
        }
        // The filler loop starts at 14 because fourteen cells already exist, and it stops four
        // short of the header count to leave room for the four trailing cells. For example, 60
        // headers give 14 + 42 + 4 = 60 cells.
        for (int ii = 14; ii < headers.size() - 4; ii++) {
          // This test depends only on testVal, so for a type outside 0, 1, 2, 6, 9, 10 and 21 to
          // 24 every filler cell is blank. The REA Level and index 17 to 20 placeholders apply
          // only to the shared subject layout.
          if (testVal != 0 && testVal != 1 && testVal != 2 && testVal != 6 && (testVal < 21 || testVal > 24) &&
              testVal != 9 && testVal != 10) {
            data.addElement("");
            continue;
          }

          String head = headers.get(ii).toString();
          if (head.equals("REA Level")) {
            data.add(readingType(""));
          } else if (ii >= 17 && ii <= 20) {
              data.add(achievementType(""));              
          } else {
            data.addElement("");
          }
        }
        data.addElement(student.getRecnum());
        data.addElement(student.getSchool());
        data.addElement(student.getSchool());
        data.addElement(student.getSISSchool());
        rows.addElement(data);

      } else {
        String tmpSidno = "";
        // first() already moved onto the first record, so the cursor is rewound before the loop
        // reads every record.
        rs.beforeFirst();
        while (rs.next()) {
          // properties from Test
          String sidno = rs.getString("TSSIDNO") != null ? rs.getString("TSSIDNO").trim() : "";
          String ssan = rs.getString("TSSSN") != null ? rs.getString("TSSSN").trim() : "";
          String sasidn = rs.getString("TSSTATEID") != null ? rs.getString("TSSTATEID").trim() : "";
          // The state id falls back to the student's own when the test record has none.
          if (sasidn.isEmpty()) {
            sasidn = student.getStateid();
          }
          String dob = rs.getString("TSDOB") != null ? formatStringDate(rs.getString("TSDOB").trim()) : "";
          // A null test type is read as "00", which sends the row through the type-"00" visibility
          // check below.
          String tType = rs.getString("TSTESTTYPE") != null ? rs.getString("TSTESTTYPE").trim() : "00";
          String tMonth = rs.getString("TSTESTMONTH") != null ? rs.getString("TSTESTMONTH").trim() : "";
          String tYear = rs.getString("TSTESTYEAR") != null ? rs.getString("TSTESTYEAR").trim() : "";
          String tGrade = rs.getString("TSTESTGRADE") != null ? rs.getString("TSTESTGRADE").trim() : "";
          String tDistrict = rs.getString("TSTESTDISTRICT") != null ? rs.getString("TSTESTDISTRICT").trim() : "";
          String tSchool = rs.getString("TSTESTSCHOOL") != null ? rs.getString("TSTESTSCHOOL").trim() : "";

          // Records come ordered by year then month ascending. Each later record with the same
          // sidno as the one before replaces the row just added, so only the newest record for
          // that sidno is left.
          if (mostRecent) { // get most recent only
            if (tmpSidno.isEmpty()) {
              tmpSidno = sidno;  
            } else if (tmpSidno.equals(sidno)) {
              rows.removeElementAt(rows.size() - 1);
            }
            tmpSidno = sidno;
          }

          Vector data = new Vector(1, 1);
          //------------ tracked information -----------------------
          data.addElement(" ");
          // District and school stored on the test record take precedence over the student's
          // current ones, which fill in only when the record's values are blank.
          data.addElement(tDistrict.isEmpty() ? student.getDistrict() : tDistrict);
          data.addElement(tSchool.isEmpty() ? student.getSchool() : tSchool);
          data.addElement(student.getFullLegalName());

          data.addElement(sidno);
          // Record rows show the state id whenever showSASIDN is set, including in single-student
          // mode.
          data.addElement(showSASIDN ? sasidn : "");

          String except = "";
          if (checkSped && sped.isSpedStudent(sidno)) {
            except = sped.getSpedStudentExcept(sidno);
            exceptionality = findDescription(returnCode(except), Except, sa);
            if (exceptionality.equals("")) {
              exceptionality = except;
            }
          }
          data.addElement(exceptionality);

          data.addElement(" ");
          data.addElement(showSSAN ? ssan : "");

          if (singleStudentOnly || orderByS.equals("Alpha Order")) {
            data.addElement("");
          } else if (orderByS.equals("Grade Order")) {
            data.addElement(student.getGrade());
          } else if (orderByS.equals("Homeroom Order")) {
            data.addElement(student.getHomeroom());
          } else if (orderByS.equals("Counselor Order")) {
            data.addElement(student.getCounselor());
          } else if (orderByS.equals("Advisor Order")) {
            data.addElement(student.getAdvisor());
          } else if (orderByS.equals("Team Order")) {
            data.addElement(student.getTeam());
          } else if (orderByS.equals("Exceptionality Order")) {
            data.addElement(except.length() >= 2 ? except.substring(0, 2) : except);
          } else {
            data.addElement("");
          }

          data.addElement(dob);
          // A non-numeric TSTESTTYPE makes parseInt throw NumberFormatException. The SQLException
          // handler below does not catch it.
          data.add(getTestName(Integer.parseInt(tType)));
          data.addElement(tMonth);
          data.addElement(tYear);
          data.addElement(tGrade);

          // In roster mode the prior-year attendance and discipline pair goes right after the
          // grade. The current-year pair goes just before RECNUM in every layout, so roster
          // headers must carry both pairs.
          if (_Mode.equals("roster")) {
            data.addElement(formatData(prevAttendance, ""));
            data.addElement(formatData(prevDiscipline, ""));
          }

          // tests with their own column layout; the rest share the subject score layout below
          if (testVal >= 3 && testVal != 6 && testVal != 9 && testVal != 10 && (testVal < 21 || testVal > 24)) {
            if (testVal == 13) {
              data.addElement(formatData(rs.getString("TSREADTOTSTANSCORE"), ""));
              data.addElement(formatData(rs.getString("TSREADTOTNATSTANINE"), ""));
              data.addElement(formatData(rs.getString("TSREADTOTNORMCUREQ"), ""));
              data.addElement(formatData(rs.getString("TSREADTOTNATPERCRANK"), ""));
              data.addElement(formatData(rs.getString("TSLANSTANSCORE"), ""));
              data.addElement(formatData(rs.getString("TSLANNATSTANINE"), ""));
              data.addElement(formatData(rs.getString("TSLANNORCUREQ"), ""));
              data.addElement(formatData(rs.getString("TSLANNATPERRANK"), ""));
              data.addElement(formatData(rs.getString("TSMATTOTSTANSCORE"), ""));
              data.addElement(formatData(rs.getString("TSMATTOTNATSTAN"), ""));
              data.addElement(formatData(rs.getString("TSMATTOTNORCUREQ"), ""));
              data.addElement(formatData(rs.getString("TSMATTOTNATPERRANK"), ""));
              data.addElement(formatData(rs.getString("TSSURCORTOTSTANSC"), ""));
              data.addElement(formatData(rs.getString("TSSURCORTOTNATSTAN"), ""));
              data.addElement(formatData(rs.getString("TSSURCORTOTNORCUREQ"), ""));
              data.addElement(formatData(rs.getString("TSSURCORTOTNATPERRNK"), ""));
              if (_Mode.equals("roster")) {
                data.addElement(formatData(currAttendance, ""));
                data.addElement(formatData(currDiscipline, ""));
              }
              data.addElement(formatData(rs.getString("RECNUM"), ""));

            } else if (testVal == 3) {
              data.addElement(formatData(rs.getString("TSACTENG"), ""));
              data.addElement(formatData(rs.getString("TSACTENG_UM"), ""));
              data.addElement(formatData(rs.getString("TSACTENG_RS"), ""));
              data.addElement(formatData(rs.getString("TSACTMATH"), ""));
              data.addElement(formatData(rs.getString("TSACTMATH_EA"), ""));
              data.addElement(formatData(rs.getString("TSACTMATH_AG"), ""));
              data.addElement(formatData(rs.getString("TSACTMATH_GT"), ""));
              data.addElement(formatData(rs.getString("TSACTREAD"), ""));
              data.addElement(formatData(rs.getString("TSACTREAD_SS"), ""));
              data.addElement(formatData(rs.getString("TSACTREAD_AL"), ""));
              data.addElement(formatData(rs.getString("TSACTREASON"), ""));
              data.addElement(formatData(rs.getString("TSACTCOMP"), ""));
              data.addElement(formatData(rs.getString("TSACTEW"), ""));
              data.addElement(formatData(rs.getString("TSACTWR"), ""));
              data.addElement(formatData(rs.getString("TSACTSUBJECTSCORE"), ""));
              data.addElement(formatData(rs.getString("TSACTIDEAS"), ""));
              data.addElement(formatData(rs.getString("TSACTDEVELOPMENT"), ""));
              data.addElement(formatData(rs.getString("TSACTORGANIZATION"), ""));
              data.addElement(formatData(rs.getString("TSACTLANGUAGE"), ""));
              data.addElement(formatData(rs.getString("TSACTNATNORMS"), ""));
              data.addElement(formatData(rs.getString("TSACTELASCCORE"), ""));
              data.addElement(formatData(rs.getString("TSACTELANORMS"), ""));
              data.addElement(formatData(rs.getString("TSACTSTEMSCORE"), ""));
              data.addElement(formatData(rs.getString("TSACTSTEMNORMS"), ""));
              data.addElement(formatData(rs.getString("TSACTCOMPLEXTEXT"), ""));
              data.addElement(formatData(rs.getString("TSACTCAREER"), ""));
              if (_Mode.equals("roster")) {
                data.addElement(formatData(currAttendance, ""));
                data.addElement(formatData(currDiscipline, ""));
              }
              data.addElement(formatData(rs.getString("RECNUM"), ""));

            } else if (testVal == 4) {
              data.addElement(formatData(rs.getString("TSSATVERBSCORE"), ""));
              data.addElement(formatData(rs.getString("TSSATMATHSCORE"), ""));
              data.addElement(formatData(rs.getString("TSSATSCORE"), ""));
              if (_Mode.equals("roster")) {
                data.addElement(formatData(currAttendance, ""));
                data.addElement(formatData(currDiscipline, ""));
              }
              data.addElement(formatData(rs.getString("RECNUM"), ""));

            } else if (testVal == 5) {
              data.addElement(formatData(rs.getString("TSNMERIT"), ""));
              data.addElement(formatData(rs.getString("TSNACHIEVE"), ""));
              if (_Mode.equals("roster")) {
                data.addElement(formatData(currAttendance, ""));
                data.addElement(formatData(currDiscipline, ""));
              }
              data.addElement(formatData(rs.getString("RECNUM"), ""));

            } else if (testVal == 7) {
              data.addElement(formatData(rs.getString("TSACTENG"), ""));
              data.addElement(formatData(rs.getString("TSACTREAD"), ""));
              data.addElement(formatData(rs.getString("TSACTMATH"), ""));
              data.addElement(formatData(rs.getString("TSACTREASON"), ""));
              data.addElement(formatData(rs.getString("TSACTCOMP"), ""));
              data.addElement(formatData(rs.getString("TSACTCOMPLOW"), ""));
              data.addElement(formatData(rs.getString("TSACTCOMPHIGH"), ""));
              data.addElement(formatData(rs.getString("TSACTENG_UM"), ""));
              data.addElement(formatData(rs.getString("TSACTENG_RS"), ""));
              data.addElement(formatData(rs.getString("TSACTMATH_EA"), ""));
              data.addElement(formatData(rs.getString("TSACTMATH_AG"), ""));
              data.addElement(formatData(rs.getString("TSACTMATH_GT"), ""));
              data.addElement(formatData(rs.getString("TSACTREAD_SS"), ""));
              data.addElement(formatData(rs.getString("TSACTREAD_AL"), ""));
              if (_Mode.equals("roster")) {
                data.addElement(formatData(currAttendance, ""));
                data.addElement(formatData(currDiscipline, ""));
              }
              data.addElement(formatData(rs.getString("RECNUM"), ""));

            } else if (testVal == 8) {
              data.addElement(formatData(rs.getString("TSACTENG"), ""));
              data.addElement(formatData(rs.getString("TSACTREAD"), ""));
              data.addElement(formatData(rs.getString("TSACTMATH"), ""));
              data.addElement(formatData(rs.getString("TSACTREASON"), ""));
              data.addElement(formatData(rs.getString("TSACTCOMP"), ""));
              data.addElement(formatData(rs.getString("TSACTCOMPLOW"), ""));
              data.addElement(formatData(rs.getString("TSACTCOMPHIGH"), ""));
              data.addElement(formatData(rs.getString("TSACTENG_UM"), ""));
              data.addElement(formatData(rs.getString("TSACTENG_RS"), ""));
              data.addElement(formatData(rs.getString("TSACTMATH_EA"), ""));
              data.addElement(formatData(rs.getString("TSACTMATH_AG"), ""));
              data.addElement(formatData(rs.getString("TSACTMATH_GT"), ""));
              data.addElement(formatData(rs.getString("TSACTREAD_SS"), ""));
              data.addElement(formatData(rs.getString("TSACTREAD_AL"), ""));
              if (_Mode.equals("roster")) {
                data.addElement(formatData(currAttendance, ""));
                data.addElement(formatData(currDiscipline, ""));
              }
              data.addElement(formatData(rs.getString("RECNUM"), ""));

            } else if (testVal == 11) {
              data.addElement(formatData(rs.getString("TSEOCCOURSENAME"), ""));
              data.addElement(formatData(rs.getString("TSEOCSCALESCORE"), ""));
              data.addElement(formatData(rs.getString("TSEOCACHIEVEMENT"), ""));
              data.addElement(formatData(rs.getString("TSEOCSCORE"), ""));
              data.addElement(formatData(rs.getString("TSEOCGRADE"), ""));
              data.addElement(formatData(rs.getString("TSEOCCLASSSECTION"), ""));
              data.addElement(formatData(rs.getString("TSEOCTEALNAME"), ""));
              data.addElement(formatData(rs.getString("TSEOCTEAFNAME"), ""));
              data.addElement(formatData(rs.getString("TSEOCSESSION1"), ""));
              data.addElement(formatData(rs.getString("TSEOCSESSION2"), ""));
              data.addElement(formatData(rs.getString("TSEOCSESSION3"), ""));
              data.addElement(formatData(rs.getString("TSFLOAT0"), ""));
              data.addElement(formatData(rs.getString("TSFLOAT1"), ""));
              data.addElement(formatData(rs.getString("TSFLOAT2"), ""));
              data.addElement(formatData(rs.getString("TSFLOAT3"), ""));
              data.addElement(formatData(rs.getString("TSFLOAT4"), ""));
              if (_Mode.equals("roster")) {
                data.addElement(formatData(currAttendance, ""));
                data.addElement(formatData(currDiscipline, ""));
              }
              data.addElement(formatData(rs.getString("RECNUM"), ""));

            } else if (testVal == 12) {
              data.addElement(formatData(rs.getString("TSSATSUBJCODE"), ""));
              data.addElement(formatData(rs.getString("TSSATSUBJSCORE"), ""));
              if (_Mode.equals("roster")) {
                data.addElement(formatData(currAttendance, ""));
                data.addElement(formatData(currDiscipline, ""));
              }
              data.addElement(formatData(rs.getString("RECNUM"), ""));

            } else if (testVal >= 15 && testVal <= 20) {
              data.addElement(formatData(rs.getString("TSLATDRANGE"), ""));
              if (_Mode.equals("roster")) {
                data.addElement(formatData(currAttendance, ""));
                data.addElement(formatData(currDiscipline, ""));
              }
              data.addElement(formatData(rs.getString("RECNUM"), ""));

            } else if (testVal == 14) {
              data.addElement(formatData(rs.getString("tseldanativelanguage"), ""));
              data.addElement(formatData(rs.getString("tseldacomprehensionlevel"), ""));
              data.addElement(formatData(rs.getString("tseldacompositescore"), ""));
              data.addElement(formatData(rs.getString("tseldacompositelevel"), ""));
              data.addElement(formatData(rs.getString("tseldareadingrawscore"), ""));
              data.addElement(formatData(rs.getString("tseldareadingscalescore"), ""));
              data.addElement(formatData(rs.getString("tseldareadinglevel"), ""));
              data.addElement(formatData(rs.getString("tseldawritingrawscore"), ""));
              data.addElement(formatData(rs.getString("tseldawritingscalescore"), ""));
              data.addElement(formatData(rs.getString("tseldawritinglevel"), ""));
              data.addElement(formatData(rs.getString("tseldalisteningrawscore"), ""));
              data.addElement(formatData(rs.getString("tseldalisteningscalescore"), ""));
              data.addElement(formatData(rs.getString("tseldalisteninglevel"), ""));
              data.addElement(formatData(rs.getString("tseldaspeakingrawscore"), ""));
              data.addElement(formatData(rs.getString("tseldaspeakingscalescore"), ""));
              data.addElement(formatData(rs.getString("tseldaspeakinglevel"), ""));
              if (_Mode.equals("roster")) {
                data.addElement(formatData(currAttendance, ""));
                data.addElement(formatData(currDiscipline, ""));
              }
              data.addElement(formatData(rs.getString("RECNUM"), ""));

            } else if (testVal == 25) {
              data.addElement(formatData(rs.getString("tsparccelascalescore"), ""));
              data.addElement(formatData(rs.getString("tsparccelaacheivementlevel"), ""));
              data.addElement(formatData(rs.getString("tsparccelareading"), ""));
              data.addElement(formatData(rs.getString("tsparccelawriting"), ""));
              data.addElement(formatData(rs.getString("tsparccelainformational"), ""));
              data.addElement(formatData(rs.getString("tsparccelareadingliterary"), ""));
              data.addElement(formatData(rs.getString("tsparccelareadingvocabulary"), ""));
              data.addElement(formatData(rs.getString("tsparccelawrittenexpression"), ""));
              data.addElement(formatData(rs.getString("tsparccelawrittenknowledge"), ""));
              data.addElement(formatData(rs.getString("tsparccmathscalescore"), ""));
              data.addElement(formatData(rs.getString("tsparccmathacheivementlevel"), ""));
              data.addElement(formatData(rs.getString("tsparccmajorcontent"), ""));
              data.addElement(formatData(rs.getString("tsparccexpressingmath"), ""));
              data.addElement(formatData(rs.getString("tsparccmodelingapplication"), ""));
              data.addElement(formatData(rs.getString("tsparccadditionalsupport"), ""));
              if (_Mode.equals("roster")) {
                data.addElement(formatData(currAttendance, ""));
                data.addElement(formatData(currDiscipline, ""));
              }
              data.addElement(formatData(rs.getString("RECNUM"), ""));

            } else {
              // Types that have no layout of their own read each remaining header's column
              // through dataObject; a header without a column gets a blank cell.
              for (int ii = data.size(); ii < headers.size() - 5; ii++) {
                String head = headers.get(ii).toString();
                Object cell = "";
                if (head.equals("currAbsHeader")) {
                  cell = formatData(currAttendance, "");
                } else if (head.equals("currRefHeader")) {
                  cell = formatData(currDiscipline, "");
                } else {
                  for (int y = 0; y < dataObject.length; y++) {
                    if (head.equals(dataObject[y][0])) {
                      String value = rs.getString(dataObject[y][1]);
                      cell = head.endsWith("Level") ? achievementType(value != null ? value.trim() : "") : formatData(value, "");
                      break;
                    }
                  }
                }
                data.addElement(cell);
              }
              data.addElement(formatData(rs.getString("RECNUM"), ""));
            }

          } else {
            // Shared subject layout for types 0, 1, 2, 6, 9, 10 and 21 to 24. Each subject has a
            // scale score, a roster-only deficit, a status and its strands.
            data.addElement(formatData(rs.getString("TSREADSUBSCALESCORE"), ""));
            String aLevel = rs.getString("TSREADSUBTESTSTATUS") != null ? rs.getString("TSREADSUBTESTSTATUS").trim() : "";
            data.addElement(readingType(aLevel));
            aLevel = rs.getString("TSGEEMLA") != null ? rs.getString("TSGEEMLA").trim() : "";
            data.addElement(achievementType(aLevel));
            aLevel = rs.getString("TSGEEMA") != null ? rs.getString("TSGEEMA").trim() : "";
            data.addElement(achievementType(aLevel));
            aLevel = rs.getString("TSGEESC") != null ? rs.getString("TSGEESC").trim() : "";
            data.addElement(achievementType(aLevel));
            aLevel = rs.getString("TSGEESS") != null ? rs.getString("TSGEESS").trim() : "";
            data.addElement(achievementType(aLevel));
            data.addElement(formatData(rs.getString("TSELASCALESCORE"), ""));
            if (_Mode.equals("roster")) {
              try {
                // The deficit cell is added only in roster mode and is kept even when parsing
                // fails, so the column count holds. A null score is treated as 0, while
                // non-numeric text leaves the cell blank.
                String value = rs.getString("TSELASCALESCORE") != null ? rs.getString("TSELASCALESCORE").trim() : "0";
                int score = Integer.parseInt(value);
                data.addElement(formatData(getDeficit(testVal, score, 1, tGrade), ""));
              } catch (Exception e) {
                data.addElement("");
              }
            }
            data.addElement(rs.getString("TSELATESTSTATUS") != null ? rs.getString("TSELATESTSTATUS").trim() : "");
            data.addElement(formatData(rs.getString("TSELASTRAND1"), ""));
            data.addElement(formatData(rs.getString("TSELASTRAND2"), ""));
            data.addElement(formatData(rs.getString("TSELASTRAND3"), ""));
            // Types 9 and 10 leave out strand 4 here and the ten numbered math strands below.
            // Their headers must leave out the same columns.
            if (!(testVal == 9 || testVal == 10)) {
              data.addElement(formatData(rs.getString("TSELASTRAND4"), ""));
            }
            data.addElement(formatData(rs.getString("TSELASTRAND5"), ""));
            data.addElement(formatData(rs.getString("TSELASTRAND6"), ""));
            data.addElement(formatData(rs.getString("TSELASTRAND7"), ""));

            data.addElement(formatData(rs.getString("TSMATHSCALESCORE"), ""));
            if (_Mode.equals("roster")) {
              try {
                String value = rs.getString("TSMATHSCALESCORE") != null ? rs.getString("TSMATHSCALESCORE").trim() : "0";
                int score = Integer.parseInt(value);
                data.addElement(formatData(getDeficit(testVal, score, 3, tGrade), ""));
              } catch (Exception e) {
                data.addElement("");
              }
            }
            data.addElement(rs.getString("TSMATHTESTSTATUS") != null ? rs.getString("TSMATHTESTSTATUS").trim() : "");
            data.addElement(formatData(rs.getString("TSMATHSTRANDN"), ""));
            data.addElement(formatData(rs.getString("TSMATHSTRANDA"), ""));
            data.addElement(formatData(rs.getString("TSMATHSTRANDM"), ""));
            data.addElement(formatData(rs.getString("TSMATHSTRANDG"), ""));
            data.addElement(formatData(rs.getString("TSMATHSTRANDD"), ""));
            data.addElement(formatData(rs.getString("TSMATHSTRANDP"), ""));
            if (!(testVal == 9 || testVal == 10)) {
              data.addElement(formatData(rs.getString("TSMATHSTRAND1"), ""));
              data.addElement(formatData(rs.getString("TSMATHSTRAND2"), ""));
              data.addElement(formatData(rs.getString("TSMATHSTRAND3"), ""));
              data.addElement(formatData(rs.getString("TSMATHSTRAND4"), ""));
              data.addElement(formatData(rs.getString("TSMATHSTRAND5"), ""));
              data.addElement(formatData(rs.getString("TSMATHSTRAND6"), ""));
              data.addElement(formatData(rs.getString("TSMATHSTRAND7"), ""));
              data.addElement(formatData(rs.getString("TSMATHSTRAND8"), ""));
              data.addElement(formatData(rs.getString("TSMATHSTRAND9"), ""));
              data.addElement(formatData(rs.getString("TSMATHSTRAND10"), ""));
            }
            data.addElement(formatData(rs.getString("TSSCISCALESCORE"), ""));
            if (_Mode.equals("roster")) {
              try {
                String value = rs.getString("TSSCISCALESCORE") != null ? rs.getString("TSSCISCALESCORE").trim() : "0";
                int score = Integer.parseInt(value);
                data.addElement(formatData(getDeficit(testVal, score, 5, tGrade), ""));
              } catch (Exception e) {
                data.addElement("");
              }
            }
            data.addElement(rs.getString("TSSCITESTSTATUS") != null ? rs.getString("TSSCITESTSTATUS").trim() : "");
            data.addElement(formatData(rs.getString("TSSCISTRANDSI"), ""));
            data.addElement(formatData(rs.getString("TSSCISTRANDPS"), ""));
            data.addElement(formatData(rs.getString("TSSCISTRANDLS"), ""));
            data.addElement(formatData(rs.getString("TSSCISTRANDESS"), ""));
            data.addElement(formatData(rs.getString("TSSCISTRANDSE"), ""));

            data.addElement(formatData(rs.getString("TSSOCSCALESCORE"), ""));
            if (_Mode.equals("roster")) {
              try {
                String value = rs.getString("TSSOCSCALESCORE") != null ? rs.getString("TSSOCSCALESCORE").trim() : "0";
                int score = Integer.parseInt(value);
                data.addElement(formatData(getDeficit(testVal, score, 4, tGrade), ""));
              } catch (Exception e) {
                data.addElement("");
              }
            }
            data.addElement(rs.getString("TSSOCTESTSTATUS") != null ? rs.getString("TSSOCTESTSTATUS").trim() : "");
            data.addElement(formatData(rs.getString("TSSOCSTRANDG"), ""));
            data.addElement(formatData(rs.getString("TSSOCSTRANDC"), ""));
            data.addElement(formatData(rs.getString("TSSOCSTRANDE"), ""));
            data.addElement(formatData(rs.getString("TSSOCSTRANDH"), ""));
            // The exceptionality column stored on the test record appears only for types 0, 9 and
            // 10.
            if (testVal == 0 || testVal == 9 || testVal == 10) {
              data.addElement(rs.getString("TSEXCEPTIONALITY") != null ? rs.getString("TSEXCEPTIONALITY").trim() : "");
            }

            // These eight columns appear only for types 0 and 6.
            if (testVal == 0 || testVal == 6) {
              data.addElement(formatData(rs.getString("TSVOCSTANSCORE"), ""));
              data.addElement(formatData(rs.getString("TSVOCNATSTANINE"), ""));
              data.addElement(formatData(rs.getString("TSVOCNORMALCURVE"), ""));
              data.addElement(formatData(rs.getString("TSVOCNATPERCRANK"), ""));
              data.addElement(formatData(rs.getString("TSCOMPSTANSCORE"), ""));
              data.addElement(formatData(rs.getString("TSCOMPNATSTANINE"), ""));
              data.addElement(formatData(rs.getString("TSCOMPNORMALCURVEEQ"), ""));
              data.addElement(formatData(rs.getString("TSCOMPNATPERCRANK"), ""));
            }
            // Sixteen total-score columns, shown for types 0 and 6 in this layout.
            if (testVal == 0 || testVal == 6 || testVal == 13) {
              data.addElement(rs.getString("TSREADTOTSTANSCORE") != null ? rs.getString("TSREADTOTSTANSCORE").trim() : "");
              data.addElement(rs.getString("TSREADTOTNATSTANINE") != null ? rs.getString("TSREADTOTNATSTANINE").trim() : "");
              data.addElement(rs.getString("TSREADTOTNORMCUREQ") != null ? rs.getString("TSREADTOTNORMCUREQ").trim() : "");
              data.addElement(rs.getString("TSREADTOTNATPERCRANK") != null ? rs.getString("TSREADTOTNATPERCRANK").trim() : "");
              data.addElement(rs.getString("TSLANSTANSCORE") != null ? rs.getString("TSLANSTANSCORE").trim() : "");
              data.addElement(rs.getString("TSLANNATSTANINE") != null ? rs.getString("TSLANNATSTANINE").trim() : "");
              data.addElement(rs.getString("TSLANNORCUREQ") != null ? rs.getString("TSLANNORCUREQ").trim() : "");
              data.addElement(rs.getString("TSLANNATPERRANK") != null ? rs.getString("TSLANNATPERRANK").trim() : "");
              data.addElement(rs.getString("TSMATTOTSTANSCORE") != null ? rs.getString("TSMATTOTSTANSCORE").trim() : "");
              data.addElement(rs.getString("TSMATTOTNATSTAN") != null ? rs.getString("TSMATTOTNATSTAN").trim() : "");
              data.addElement(rs.getString("TSMATTOTNORCUREQ") != null ? rs.getString("TSMATTOTNORCUREQ").trim() : "");
              data.addElement(rs.getString("TSMATTOTNATPERRANK") != null ? rs.getString("TSMATTOTNATPERRANK").trim() : "");
              data.addElement(rs.getString("TSSURCORTOTSTANSC") != null ? rs.getString("TSSURCORTOTSTANSC").trim() : "");
              data.addElement(rs.getString("TSSURCORTOTNATSTAN") != null ? rs.getString("TSSURCORTOTNATSTAN").trim() : "");
              data.addElement(rs.getString("TSSURCORTOTNORCUREQ") != null ? rs.getString("TSSURCORTOTNORCUREQ").trim() : "");
              data.addElement(rs.getString("TSSURCORTOTNATPERRNK") != null ? rs.getString("TSSURCORTOTNATPERRNK").trim() : "");
            }

            // every test's columns, blank where the row's own test type differs
            if (testVal == 0) {
              // tType is trimmed database text, so it must match the two-digit zero-padded form,
              // for example "03", not "3".
              if (tType.equals("03")) {
                data.addElement(formatData(rs.getString("TSACTENG"), ""));
                data.addElement(formatData(rs.getString("TSACTENG_UM"), ""));
                data.addElement(formatData(rs.getString("TSACTENG_RS"), ""));
                data.addElement(formatData(rs.getString("TSACTMATH"), ""));
                data.addElement(formatData(rs.getString("TSACTMATH_EA"), ""));
                data.addElement(formatData(rs.getString("TSACTMATH_AG"), ""));
                data.addElement(formatData(rs.getString("TSACTMATH_GT"), ""));
                data.addElement(formatData(rs.getString("TSACTREAD"), ""));
                data.addElement(formatData(rs.getString("TSACTREAD_SS"), ""));
                data.addElement(formatData(rs.getString("TSACTREAD_AL"), ""));
                data.addElement(formatData(rs.getString("TSACTREASON"), ""));
                data.addElement(formatData(rs.getString("TSACTCOMP"), ""));
                data.addElement(formatData(rs.getString("TSACTEW"), ""));
                data.addElement(formatData(rs.getString("TSACTWR"), ""));
                data.addElement(formatData(rs.getString("TSACTSUBJECTSCORE"), ""));
                data.addElement(formatData(rs.getString("TSACTIDEAS"), ""));
                data.addElement(formatData(rs.getString("TSACTDEVELOPMENT"), ""));
                data.addElement(formatData(rs.getString("TSACTORGANIZATION"), ""));
                data.addElement(formatData(rs.getString("TSACTLANGUAGE"), ""));
                data.addElement(formatData(rs.getString("TSACTNATNORMS"), ""));
                data.addElement(formatData(rs.getString("TSACTELASCCORE"), ""));
                data.addElement(formatData(rs.getString("TSACTELANORMS"), ""));
                data.addElement(formatData(rs.getString("TSACTSTEMSCORE"), ""));
                data.addElement(formatData(rs.getString("TSACTSTEMNORMS"), ""));
                data.addElement(formatData(rs.getString("TSACTCOMPLEXTEXT"), ""));
                data.addElement(formatData(rs.getString("TSACTCAREER"), ""));
              } else {
                for (int i = 0; i < 26; i++) {
                  data.addElement("");
                }
              }

              // These seven columns are filled from the row whatever its own test type is, unlike
              // the neighbouring blocks that are gated on tType.
              data.addElement(formatData(rs.getString("TSSATVERBSCORE"), ""));
              data.addElement(formatData(rs.getString("TSSATMATHSCORE"), ""));
              data.addElement(formatData(rs.getString("TSSATSCORE"), ""));

              data.addElement(formatData(rs.getString("TSSATSUBJCODE"), ""));
              data.addElement(formatData(rs.getString("TSSATSUBJSCORE"), ""));

              data.addElement(rs.getString("TSNMERIT") != null ? rs.getString("TSNMERIT").trim() : "");
              data.addElement(rs.getString("TSNACHIEVE") != null ? rs.getString("TSNACHIEVE").trim() : "");

              if (tType.equals("07")) {
                data.addElement(formatData(rs.getString("TSACTENG"), ""));
                data.addElement(formatData(rs.getString("TSACTREAD"), ""));
                data.addElement(formatData(rs.getString("TSACTMATH"), ""));
                data.addElement(formatData(rs.getString("TSACTREASON"), ""));
                data.addElement(formatData(rs.getString("TSACTCOMP"), ""));
                data.addElement(formatData(rs.getString("TSACTCOMPLOW"), ""));
                data.addElement(formatData(rs.getString("TSACTCOMPHIGH"), ""));
                data.addElement(formatData(rs.getString("TSACTENG_UM"), ""));
                data.addElement(formatData(rs.getString("TSACTENG_RS"), ""));
                data.addElement(formatData(rs.getString("TSACTMATH_EA"), ""));
                data.addElement(formatData(rs.getString("TSACTMATH_AG"), ""));
                data.addElement(formatData(rs.getString("TSACTMATH_GT"), ""));
                data.addElement(formatData(rs.getString("TSACTREAD_SS"), ""));
                data.addElement(formatData(rs.getString("TSACTREAD_AL"), ""));
              } else {
                for (int i = 0; i < 14; i++) {
                  data.addElement("");
                }
              }

              if (tType.equals("08")) {
                data.addElement(formatData(rs.getString("TSACTENG"), ""));
                data.addElement(formatData(rs.getString("TSACTREAD"), ""));
                data.addElement(formatData(rs.getString("TSACTMATH"), ""));
                data.addElement(formatData(rs.getString("TSACTREASON"), ""));
                data.addElement(formatData(rs.getString("TSACTCOMP"), ""));
                data.addElement(formatData(rs.getString("TSACTCOMPLOW"), ""));
                data.addElement(formatData(rs.getString("TSACTCOMPHIGH"), ""));
                data.addElement(formatData(rs.getString("TSACTENG_UM"), ""));
                data.addElement(formatData(rs.getString("TSACTENG_RS"), ""));
                data.addElement(formatData(rs.getString("TSACTMATH_EA"), ""));
                data.addElement(formatData(rs.getString("TSACTMATH_AG"), ""));
                data.addElement(formatData(rs.getString("TSACTMATH_GT"), ""));
                data.addElement(formatData(rs.getString("TSACTREAD_SS"), ""));
                data.addElement(formatData(rs.getString("TSACTREAD_AL"), ""));
              } else {
                for (int i = 0; i < 14; i++) {
                  data.addElement("");
                }
              }

              if (tType.equals("11")) {
                data.addElement(formatData(rs.getString("TSEOCCOURSENAME"), ""));
                data.addElement(formatData(rs.getString("TSEOCSCALESCORE"), ""));
                data.addElement(formatData(rs.getString("TSEOCACHIEVEMENT"), ""));
                data.addElement(formatData(rs.getString("TSEOCSCORE"), ""));
                data.addElement(formatData(rs.getString("TSEOCGRADE"), ""));
                data.addElement(formatData(rs.getString("TSEOCCLASSSECTION"), ""));
                data.addElement(formatData(rs.getString("TSEOCTEALNAME"), ""));
                data.addElement(formatData(rs.getString("TSEOCTEAFNAME"), ""));
                data.addElement(formatData(rs.getString("TSEOCSESSION1"), ""));
                data.addElement(formatData(rs.getString("TSEOCSESSION2"), ""));
                data.addElement(formatData(rs.getString("TSEOCSESSION3"), ""));
                data.addElement(formatData(rs.getString("TSFLOAT0"), ""));
                data.addElement(formatData(rs.getString("TSFLOAT1"), ""));
                data.addElement(formatData(rs.getString("TSFLOAT2"), ""));
                data.addElement(formatData(rs.getString("TSFLOAT3"), ""));
                data.addElement(formatData(rs.getString("TSFLOAT4"), ""));
              } else {
                for (int i = 0; i < 16; i++) {
                  data.addElement("");
                }
              }

              if (tType.equals("14")) {
                data.addElement(formatData(rs.getString("tseldanativelanguage"), ""));
                data.addElement(formatData(rs.getString("tseldacomprehensionlevel"), ""));
                data.addElement(formatData(rs.getString("tseldacompositescore"), ""));
                data.addElement(formatData(rs.getString("tseldacompositelevel"), ""));
                data.addElement(formatData(rs.getString("tseldareadingrawscore"), ""));
                data.addElement(formatData(rs.getString("tseldareadingscalescore"), ""));
                data.addElement(formatData(rs.getString("tseldareadinglevel"), ""));
                data.addElement(formatData(rs.getString("tseldawritingrawscore"), ""));
                data.addElement(formatData(rs.getString("tseldawritingscalescore"), ""));
                data.addElement(formatData(rs.getString("tseldawritinglevel"), ""));
                data.addElement(formatData(rs.getString("tseldalisteningrawscore"), ""));
                data.addElement(formatData(rs.getString("tseldalisteningscalescore"), ""));
                data.addElement(formatData(rs.getString("tseldalisteninglevel"), ""));
                data.addElement(formatData(rs.getString("tseldaspeakingrawscore"), ""));
                data.addElement(formatData(rs.getString("tseldaspeakingscalescore"), ""));
                data.addElement(formatData(rs.getString("tseldaspeakinglevel"), ""));
              } else {
                for (int i = 0; i < 16; i++) {
                  data.addElement("");
                }
              }

              // A single column shared by types 15 to 20.
              if (tType.equals("15") || tType.equals("16") || tType.equals("17") ||
                  tType.equals("18") || tType.equals("19") || tType.equals("20")) {
                data.addElement(formatData(rs.getString("tslatdrange"), ""));
              } else {
                data.addElement("");
              }

              if (tType.equals("25")) {
                data.addElement(formatData(rs.getString("tsparccelascalescore"), ""));
                data.addElement(formatData(rs.getString("tsparccelaacheivementlevel"), ""));
                data.addElement(formatData(rs.getString("tsparccelareading"), ""));
                data.addElement(formatData(rs.getString("tsparccelawriting"), ""));
                data.addElement(formatData(rs.getString("tsparccelainformational"), ""));
                data.addElement(formatData(rs.getString("tsparccelareadingliterary"), ""));
                data.addElement(formatData(rs.getString("tsparccelareadingvocabulary"), ""));
                data.addElement(formatData(rs.getString("tsparccelawrittenexpression"), ""));
                data.addElement(formatData(rs.getString("tsparccelawrittenknowledge"), ""));
                data.addElement(formatData(rs.getString("tsparccmathscalescore"), ""));
                data.addElement(formatData(rs.getString("tsparccmathacheivementlevel"), ""));
                data.addElement(formatData(rs.getString("tsparccmajorcontent"), ""));
                data.addElement(formatData(rs.getString("tsparccexpressingmath"), ""));
                data.addElement(formatData(rs.getString("tsparccmodelingapplication"), ""));
                data.addElement(formatData(rs.getString("tsparccadditionalsupport"), ""));
              } else {
                  // This count must match the fifteen columns in the branch above.
                  for (int i = 0; i < 15; i++) {
                    data.addElement("");
                  }
              }
            }
            if (_Mode.equals("roster")) {
              data.addElement(formatData(currAttendance, ""));
              data.addElement(formatData(currDiscipline, ""));
            }
            data.addElement(formatData(rs.getString("RECNUM"), ""));
          }


          // Rows of type "00" are kept only when some cell from index 7 up to, but not including,
          // the last cell (RECNUM) is non-blank. Cells holding a single space count as blank
          // because of trim.
          if (tType.equals("00")) {
            // only keep the row when some column after the name fields holds a value
            boolean showIt = false;
            // The scan runs before the four trailing cells are appended, so those cells never make
            // a row visible.
            int columns = data.size() - 1;
            for (int cIndex = 7; cIndex < columns; cIndex++) {
              if (data.elementAt(cIndex) == null || data.elementAt(cIndex).toString().trim().isEmpty()) {
                continue;
              }
              showIt = true;
              break;
            }
            // The four trailing cells are student recnum, student school, test school falling back
            // to student school, and SIS school. They always come last so the filler loops can
            // size around them.
            data.addElement(student.getRecnum());
            data.addElement(student.getSchool());
            data.addElement(tSchool.isEmpty() ? student.getSchool() : tSchool);
            data.addElement(student.getSISSchool());

            if (showIt) {
              rows.addElement(data);
            }
          } else {
            data.addElement(student.getRecnum());
            data.addElement(student.getSchool());
            data.addElement(tSchool.isEmpty() ? student.getSchool() : tSchool);
            data.addElement(student.getSISSchool());

            // The dump reads data at every header index, so data must have at least as many cells
            // as headers. Otherwise get throws.
            if (debug()) {
              System.out.println("header:" + headers.size() + " data:" + data.size());
              for (int ii = 0; ii < headers.size(); ii++) {
                String head = headers.get(ii).toString();
                String value = data.get(ii).toString();
                System.out.println(ii + " " + head + " = " + value);
              }
            }
            rows.addElement(data);
          }
        }

      }
      rs.close();
      rs = null;
      pstmt.close();
      pstmt = null;
    } catch (SQLException sqle) {
      // An SQLException is printed and not rethrown. rows keeps whatever was added before the
      // failure.
      sqle.printStackTrace();
    }
  }

  private void buildCustomRows(String testType,
                               stStudentRecord student)
  {
    // Each number from 1 to 26 picks a fixed type UUID matched against tstypeuuid; any other value
    // goes to getEmptyDataVector() and no query runs.
    int testVal = getTestVal(testType);

    switch(testVal)
    {
      case 1: buildCustomRows(student, 1, "abb5621f-f5c9-40b6-8b4b-5b19003aacb2");
              break;
      case 2: buildCustomRows(student, 2, "54231237-20c1-40e2-bc4f-089909259178");
              break;
      case 3: buildCustomRows(student, 3, "6e1fbae5-ac2e-4bcf-937e-500921464dd0");
              break;
      case 4: buildCustomRows(student, 4, "90d8ed81-854e-4ad9-b7a6-1e7a8b764a0f");
              break;
      case 5: buildCustomRows(student, 5, "e15bdfba-8497-4d3c-8a6e-c1788007fae1");
              break;
      case 6: buildCustomRows(student, 6, "caeb7496-722c-40fa-b267-6d96f73f3a93");
              break;
      case 7: buildCustomRows(student, 7, "26782e13-e482-4f66-bd7e-30d728933112");
              break;
      case 8: buildCustomRows(student, 8, "3668df49-d200-49e8-a053-2adbdf6d7960");
              break;
      case 9: buildCustomRows(student, 9, "7b7ccef3-a756-43db-a160-41d991646054");
              break;
      case 10: buildCustomRows(student, 10, "40ce48e6-aeb7-4936-ae54-3fad227044a9");
               break;
      case 11: buildCustomRows(student, 11, "859b5e6b-e93a-42f7-ba0e-314f8af8930d");
               break;
      case 12: buildCustomRows(student, 12, "577f93cb-bb93-4f0d-8e34-778432131a50");
               break;
      case 13: buildCustomRows(student, 13, "8982d3eb-08d6-4c4a-8939-6fee78154a38");
               break;
      case 14: buildCustomRows(student, 14, "86bce327-35fa-435a-a633-9ccbf360b7b4");
               break;
      case 15: buildCustomRows(student, 15, "ddea9b0a-3fcb-47af-a9ff-1b6eaa1668b0");
               break;
      case 16: buildCustomRows(student, 16, "a9497f1d-960e-40d2-bbe8-872a26a9c589");
               break;
      case 17: buildCustomRows(student, 17, "124e845b-ba91-497b-b14c-7fc36d11deb3");
               break;
      case 18: buildCustomRows(student, 18, "ba52f1ed-14b8-4207-95ee-269905b4821c");
               break;
      case 19: buildCustomRows(student, 19, "3b2a2825-8f43-4c2a-82da-ba4e2a05c5a2");
               break;
      case 20: buildCustomRows(student, 20, "1ae8141c-863f-4b63-9233-e67170efa875");
               break;
      case 21: buildCustomRows(student, 21, "7d91df22-abd0-4ae5-ad26-6d4f71c4dfd6");
               break;
      case 22: buildCustomRows(student, 22, "31a1e021-16a3-4f8d-93a4-b44d8b466b50");
               break;
      case 23: buildCustomRows(student, 23, "8cde0f1a-0c06-458f-b6a3-23727a4f4913");
               break;
      case 24: buildCustomRows(student, 24, "630d10f9-284b-4d4c-aebb-6bbd4e36e4da");
               break;
      case 25: buildCustomRows(student, 25, "a38fafda-7c10-404e-b413-ba24f4abc330");
               break;
      case 26: buildCustomRows(student, 26, "6abf4c62-fc6b-4741-a6f6-ed56e6d27f2e");
               break;
      default: getEmptyDataVector();
               break;
    }
  }

  private void buildCustomRows(stStudentRecord student,
                               int testType,
                               String type)
  {
    boolean showSSAN, showSASIDN;
    try
    {
      // A missing or non-Boolean entry throws on the cast or the unboxing, so the flag falls back
      // to false.
      showSSAN = (Boolean) param.get("showSSN");
    }
    catch(Exception e)
    {
      showSSAN = false;
    }
    String checkSpedS = "";
    // Reset on every call. Only the presence of the checkSped key counts: a missing key throws on
    // toString and turns the check off.
    checkSped = true;
    try
    {
      checkSpedS = param.get("checkSped").toString();
    }
    catch(Exception e)
    {
      checkSped = false;
    }
    try
    {
      showSASIDN = (Boolean) param.get("showSASID");
    }
    catch(Exception e)
    {
      showSASIDN = false;
    }
    String exceptionality = "";
    String except = "";
    // sped is only touched when checkSped is on, so it must be set by then.
    if(checkSped && sped.isSpedStudent(student.getSidno()))
    {
      except = sped.getSpedStudentExcept(student.getSidno());
      exceptionality = findDescription(returnCode(except),Except, sa);
      // Falls back to the raw code when no description is found.
      if(exceptionality.equals(""))
        exceptionality = except;
    }

    String orderBy = "";
    // A single-student load needs no sort key.
    if(singleStudentOnly)
      orderBy = "";
    else
    {
      if(!orderByS.equals("Alpha Order"))
      {
        // Exceptionality Order sorts on the first two characters of the code, e.g. "AB3" gives
        // "AB"; shorter codes are used whole.
        if(orderByS.equals("Grade Order"))
          orderBy = student.getGrade();
        else if(orderByS.equals("Homeroom Order"))
          orderBy = student.getHomeroom();
        else if(orderByS.equals("Counselor Order"))
          orderBy = student.getCounselor();
        else if(orderByS.equals("Advisor Order"))
          orderBy = student.getAdvisor();
        else if(orderByS.equals("Team Order"))
          orderBy = student.getTeam();
        else if(orderByS.equals("Exceptionality Order"))
          orderBy = except.length() >= 2 ? except.substring(0, 2) : except;
        else
          orderBy = "";
      }
      else
        orderBy = "";
    }
    // Slots hold prior-year absences, current absences, prior-year discipline and current
    // discipline; each stays blank when its flag is off.
    String[] atndDisc = {"", "", "", ""};
    if(showAttendance)
    {
      atndDisc[0] = getAttendance(student, getPriorSchoolYear(schoolYearS));
      atndDisc[1] = getAttendance(student, schoolYearS);
    }
    if(showDiscipline)
    {
      atndDisc[2] = getDiscipline(student, getPriorSchoolYear(schoolYearS));
      atndDisc[3] = getDiscipline(student, schoolYearS);
    }
    // Without a student id or type UUID no query runs, and a row of headers.size() + 3 blanks is
    // added instead.
    if(!student.getSidno().isEmpty() && !type.isEmpty())
    {
      // quotes in the values are doubled so they stay inside the SQL string literals
      String selectSQL = "select * from testscore "+
        "where tscountry = '"+String.valueOf(sa.getCountry()).replace("'", "''")+"' and "+
        "tsstate = '"+String.valueOf(sa.getState()).replace("'", "''")+"' and "+
        "tsdistrict = '"+String.valueOf(student.getDistrict()).replace("'", "''")+"' "+
        "and tstypeuuid = '"+type+"' "+
        "and tssidno = '"+student.getSidno().replace("'", "''")+"' ";
      // "ALL" leaves the month unfiltered; the year check below works the same way.
      if(!testMonthS.equals("ALL"))
      {
        selectSQL += "and extract(month from tstestdate) = '"+testMonthS.replace("'", "''")+"' ";
      }
      if(!testYearS.equals("ALL"))
      {
        selectSQL += "and extract(year from tstestdate) = '"+testYearS.replace("'", "''")+"' ";
      }
      // Newest first, then course and section, so the rows of one sitting arrive together for the
      // grouping loop below, and mostRecent keeps the newest sitting.
      selectSQL += "order by tstestdate desc, "+
        "tscourse, tssection";
      try
      {
        if(debug())
          miscLogFile.log(sa.getUserName(), _Class(), "buildCustomRows: "+selectSQL);

        ResultSet rs = dLink.executeQuery(selectSQL);
        // first() tests for any row and beforeFirst() rewinds so next() starts at the first row;
        // this needs a scrollable result set.
        if(rs.first())
        {
          rs.beforeFirst();
          HashMap attributeMap = new HashMap();
          String compareDate = "", compareCourse = "", compareSection = "";
          while(rs.next())
          {
            String testDate = formatDataToString(rs.getString("tstestdate"), "");
            String testCourse = formatDataToString(rs.getString("tscourse"), "");
            String testSection = formatDataToString(rs.getString("tssection"), "");

            // Seeds the group key from the first row. A row with an empty date reseeds it as well.
            if(compareDate.isEmpty())
            {
              compareDate = testDate;
              compareCourse = testCourse;
              compareSection = testSection;
            }
            // A group is one date, course and section. Each finished group becomes one row holding
            // a map of definition UUID to value.
            if(compareDate.equals(testDate) && compareCourse.equals(testCourse) &&
               compareSection.equals(testSection))
            {
              //do nothing
            }
            else
            {
              // The finished group is written before the current row's value goes in, since this
              // row starts the next group.
              rows.addElement(loadCustomDataRow(student, orderBy, showSSAN, showSASIDN, exceptionality, atndDisc, attributeMap, testType, compareDate, compareCourse, compareSection));
              //reset
              compareDate = testDate;
              compareCourse = testCourse;
              compareSection = testSection;
              attributeMap = new HashMap();
              // Stops after the newest group. The fresh map is still empty here, so the check
              // after the loop adds nothing more.
              if(mostRecent)
                break;
            }
            // A repeated definition UUID within one group keeps the later row's value.
            attributeMap.put(formatDataToString(rs.getString("tsdefinitionuuid"), ""),
                             formatDataToString(rs.getString("tsvalue"), ""));
          }
          // Writes the last group, which no change of key inside the loop ever flushes.
          if(!attributeMap.isEmpty())
          {
            rows.addElement(loadCustomDataRow(student, orderBy, showSSAN, showSASIDN, exceptionality, atndDisc, attributeMap, testType, compareDate, compareCourse, compareSection));
          }
        }
        else // if no data, load blank row
        {
          Vector data = new Vector(1, 1);
          data.addElement(" ");
          data.addElement(student.getDistrict());
          data.addElement(student.getSchool());
          data.addElement(student.getFullLegalName());
          data.addElement(student.getSidno());
          // SASID and SSN stay blank in a single-student load even when they are asked for.
          data.addElement(showSASIDN && !singleStudentOnly ? student.getStateid() : "");
          data.addElement(exceptionality);
          data.addElement(" ");
          data.addElement(showSSAN && !singleStudentOnly ? student.getSSAN() : "");
          data.addElement(orderBy);
          data.addElement(formatStringDate(student.getBirthdate()));
          data.add(getTestName(testType));
          data.addElement("");
          data.addElement("");
          // Fills the columns between the 14 fixed leading entries and the 4 trailing ones, so the
          // row matches headers in length; e.g. 30 headers give 14 + 12 + 4 = 30. With fewer than
          // 18 headers the loop is skipped and the row still has 18 entries.
          for(int ii = 14; ii < headers.size() - 4; ii++)
          {
            String head = headers.get(ii).toString();
            if(head.equals("prevAbsHeader"))
              data.addElement(atndDisc[0]);
            else if(head.equals("prevRefHeader"))
              data.addElement(atndDisc[2]);
            else if(head.equals("currAbsHeader"))
              data.addElement(atndDisc[1]);
            else if(head.equals("currRefHeader"))
              data.addElement(atndDisc[3]);
            else
            {
              // For these test types the reading and achievement columns get the defaults from
              // readingType("") and achievementType(""); other columns stay blank.
              if(testType == 0 || testType == 1 || testType == 2 || testType == 6 ||
                 (testType >= 21 && testType <= 24) || testType == 26 ||
                 testType == 9 || testType == 10)
              {
                if(head.equals("REA Level"))
                  data.add(readingType(""));
                else if(ii >= 17 && ii <= 20)
                  data.add(achievementType(""));
                else
                  data.addElement("");
              }
              else
                data.addElement("");
            }
          }
          data.addElement(student.getRecnum());
          data.addElement(student.getSchool());
          data.addElement(student.getSchool());
          data.addElement(student.getSISSchool());
          rows.addElement(data);
        }
      }
      catch (Exception e)
      {
        // Any failure is logged and swallowed; rows added before it stay in rows.
        miscLogFile.logStackTrace(sa.getUserName(), _Class(), e.getMessage(), e.getStackTrace());
      }
    }
    else
    {
      Vector data = new Vector(1, 1);
      for(int ii = 0; ii < headers.size() + 3; ii++)
        data.addElement("");
      rows.addElement(data);
    }
  }

    // Builds one row of editor data for a student; the columns depend on the test type.
    private java.util.Vector loadCustomDataRow (stStudentRecord student,String orderBy,boolean showSSAN,boolean showSASIDN,String exceptionality, String[] atndDisc, java.util.HashMap attributeMap,
                                                int testType,String compareDate,String compareCourse,String compareSection) {
        // Capacity starts at 1 and grows by 1, so the vector grows once per column after the
        // first. A 98-column type 6 roster row grows 97 times.
        java.util.Vector data = new java.util.Vector(1,1);
        // Both parts stay as empty strings when compareDate can't be cut. They still fill their
        // two columns, so the column positions don't change.
        String testMonth = "";
        String testYear = "";
        try {
            // The month is cut before the year. If compareDate is null or shorter than 7
            // characters, the exception leaves both testMonth and testYear empty, even when the
            // first four characters would have given a year. For a value shaped yyyy-MM-dd,
            // substring(0,4) takes the four year characters and substring(5,7) the two month
            // characters; the separator at index 4 is skipped. Nothing checks that those
            // characters are digits.
            testMonth = compareDate.substring(5,7);
            testYear = compareDate.substring(0,4);
        }catch(Exception e) {}
        // Test type 3 has 26 score columns and no deficit columns. The row is 15 leading + 26
        // scores + 5 trailing = 46 columns, or 50 in roster mode with the four atndDisc entries.
        if (testType==3) {
            // Every branch starts with the same 15 columns in this order: 0 blank, 1 district, 2
            // school, 3 name, 4 sidno, 5 state id, 6 exceptionality, 7 blank, 8 SSAN, 9 orderBy,
            // 10 birthdate, 11 test name, 12 month, 13 year, 14 grade. The debug dump pairs
            // columns with headers by index, so a column inserted here moves every header after
            // it.
            data.addElement("");
            // District and school are looked up in attributeMap under keys specific to this test
            // type, with the student's own value as the second argument. Types 5 and 15 to 20
            // write the student's raw district and school instead.
            data.addElement(formatDataToString((String)attributeMap.get("ab3da777-3ea7-4b67-9418-7bc1868b019b"),student.getDistrict()));
            data.addElement(formatDataToString((String)attributeMap.get("0f97e44b-956a-4777-870c-7c391512642b"),student.getSchool()));
            data.addElement(student.getFullLegalName());
            data.addElement(student.getSidno());
            // The state id is blank whenever singleStudentOnly is set, even when showSASIDN is
            // true. The column is still added, so later positions don't move.
            data.addElement((showSASIDN && !singleStudentOnly  ? student.getStateid() : ""));
            data.addElement(exceptionality);
            data.addElement("");
            // The SSAN column is always present and is blank when showSSAN is false, which keeps
            // the fixed positions.
            data.addElement((showSSAN ? student.getSSAN() : ""));
            data.addElement(orderBy);
            data.addElement(student.getBirthdate());
            data.addElement(getTestName(testType));
            data.addElement(testMonth);
            data.addElement(testYear);
            // The grade key used here is the same one the deficit calls reuse in the branches that
            // have them.
            data.addElement(formatDataToString((String)attributeMap.get("c87dc67a-1112-4d5d-9acc-d7aeab773dd7"),student.getGrade()));
            // Roster mode puts atndDisc[0] and atndDisc[2] right after grade, at indexes 15 and
            // 16. atndDisc[1] and atndDisc[3] go just before the five trailing columns. atndDisc
            // needs at least four entries whenever _Mode is "roster"; a shorter array throws
            // ArrayIndexOutOfBoundsException, which nothing in this method catches.
            if (_Mode.equals("roster")) {
                data.addElement(atndDisc[0]);
                data.addElement(atndDisc[2]);
            }
            // Each score is a map lookup cast to String. A null value passes the cast. A value
            // that isn't a String throws ClassCastException, and outside the roster deficit blocks
            // that exception leaves this method with no partial row.
            data.addElement(formatDataToString((String)attributeMap.get("25c55474-1771-44b7-ab5b-fa98f2ea175b"),""));
            data.addElement(formatDataToString((String)attributeMap.get("2ca95345-92bc-4ad4-ac24-ce32c7d8739c"),""));
            data.addElement(formatDataToString((String)attributeMap.get("fafdb820-7f40-49c2-85cf-0377505a412f"),""));
            data.addElement(formatDataToString((String)attributeMap.get("f303e6a1-c3bd-4e5a-a36f-9d23d7012c94"),""));
            data.addElement(formatDataToString((String)attributeMap.get("8a138925-1473-4d68-8ac5-c9b5241d1b0b"),""));
            data.addElement(formatDataToString((String)attributeMap.get("9d77fc0d-41fb-4994-a18a-8374cf5f2c43"),""));
            data.addElement(formatDataToString((String)attributeMap.get("30430502-e883-4007-98dc-0142024fbb4c"),""));
            data.addElement(formatDataToString((String)attributeMap.get("a227ea34-2066-4a0b-addd-64f6d107dfe9"),""));
            data.addElement(formatDataToString((String)attributeMap.get("0158032b-7eda-441e-8206-73671a7b13e3"),""));
            data.addElement(formatDataToString((String)attributeMap.get("51631123-4a75-4487-83a0-9f3eb926a9bb"),""));
            data.addElement(formatDataToString((String)attributeMap.get("c15a6208-80bd-4743-811e-799b43a8b69f"),""));
            data.addElement(formatDataToString((String)attributeMap.get("aa5f594d-b4b6-429e-82a8-b561902b48d3"),""));
            data.addElement(formatDataToString((String)attributeMap.get("2751387e-2089-4868-814c-32c2191676f0"),""));
            data.addElement(formatDataToString((String)attributeMap.get("2f401f98-c164-474b-bfff-ec70a53135ac"),""));
            data.addElement(formatDataToString((String)attributeMap.get("224d78ab-0949-4004-9d15-b5f1de654b9d"),""));
            data.addElement(formatDataToString((String)attributeMap.get("848b6041-089b-40bd-89ef-95a005ec03a6"),""));
            data.addElement(formatDataToString((String)attributeMap.get("3b04412a-1988-4622-8bc9-57044dbdb84a"),""));
            data.addElement(formatDataToString((String)attributeMap.get("f259fef8-cf1f-4f67-b2ff-4551a69be4eb"),""));
            data.addElement(formatDataToString((String)attributeMap.get("44932717-c51a-4f80-8c29-bda6e84c5fea"),""));
            data.addElement(formatDataToString((String)attributeMap.get("176b9665-7016-47a6-b6c7-2be472113086"),""));
            data.addElement(formatDataToString((String)attributeMap.get("169bc6d1-f8a9-464d-abb0-74cdf0d54f34"),""));
            data.addElement(formatDataToString((String)attributeMap.get("c191c07d-7888-40b0-be3a-a2258b563087"),""));
            data.addElement(formatDataToString((String)attributeMap.get("bfa09d8e-c533-43b2-be3f-4e55491f2186"),""));
            data.addElement(formatDataToString((String)attributeMap.get("0efc460a-1fd5-47c1-a309-69358c2b8490"),""));
            data.addElement(formatDataToString((String)attributeMap.get("001e5838-67b4-4333-8f7b-aec20a8d4dbb"),""));
            data.addElement(formatDataToString((String)attributeMap.get("5fe0d07f-23f2-4bbc-a22e-bc90e158762e"),""));
            // Closing roster pair. In a type 3 roster row it sits at indexes 43 and 44, just
            // before the five trailing columns.
            if (_Mode.equals("roster")) {
                data.addElement(atndDisc[1]);
                data.addElement(atndDisc[3]);
            }
            // These five trailing columns are the same in every branch: record number twice, raw
            // school, mapped school, SIS school. They are always the last five indexes of the row.
            // For type 3 without roster that is 41 to 45.
            data.addElement(String.valueOf(student.getRecnum()));
            data.addElement(String.valueOf(student.getRecnum()));
            data.addElement(student.getSchool());
            // This reuses the school key from column 2, so the two mapped school values come from
            // the same lookup.
            data.addElement(formatDataToString((String)attributeMap.get("0f97e44b-956a-4777-870c-7c391512642b"),student.getSchool()));
            data.addElement(student.getSISSchool());
        }

        else if (testType==14) {
            // Test type 14 has 16 score columns and no deficit columns, giving 36 columns, or 40
            // in roster mode. Types 11 and 13 have the same width.
            data.addElement("");
            data.addElement(formatDataToString((String)attributeMap.get("319adcd7-23fe-47e8-956c-2e032334205e"),student.getDistrict()));
            data.addElement(formatDataToString((String)attributeMap.get("7621423f-71fc-4327-a999-d860e156e3e3"),student.getSchool()));
            data.addElement(student.getFullLegalName());
            data.addElement(student.getSidno());
            data.addElement((showSASIDN && !singleStudentOnly  ? student.getStateid() : ""));
            data.addElement(exceptionality);
            data.addElement("");
            data.addElement((showSSAN ? student.getSSAN() : ""));
            data.addElement(orderBy);
            data.addElement(student.getBirthdate());
            data.addElement(getTestName(testType));
            data.addElement(testMonth);
            data.addElement(testYear);
            // This grade key is tied to type 14. Each branch has its own district, school and
            // grade keys.
            data.addElement(formatDataToString((String)attributeMap.get("38d66f8a-9e13-4fe4-b2cd-66ebc1c62ad8"), student.getGrade()));
            if (_Mode.equals("roster")) {
                data.addElement(atndDisc[0]);
                data.addElement(atndDisc[2]);
            }
            data.addElement(formatDataToString((String)attributeMap.get("a847998e-a154-43b3-9330-a3315365478a"),""));
            data.addElement(formatDataToString((String)attributeMap.get("e03ee793-4f56-4e53-b055-2c70082424df"),""));
            data.addElement(formatDataToString((String)attributeMap.get("061771b8-81cd-43e6-b457-72f8538a9dff"),""));
            data.addElement(formatDataToString((String)attributeMap.get("6976bbde-634e-47d2-a878-0b379f36d902"),""));
            data.addElement(formatDataToString((String)attributeMap.get("cada1696-78d0-4587-af18-70a53edf99ad"),""));
            data.addElement(formatDataToString((String)attributeMap.get("7e943de5-4c5a-4866-8fa9-cf2e73020221"),""));
            data.addElement(formatDataToString((String)attributeMap.get("924032fe-d510-4362-9750-aba29d2e172c"),""));
            data.addElement(formatDataToString((String)attributeMap.get("63536a47-76d0-4ead-8bd2-3406a29b382f"),""));
            data.addElement(formatDataToString((String)attributeMap.get("d28ff88d-f578-48b0-bae6-5ec75691dda3"),""));
            data.addElement(formatDataToString((String)attributeMap.get("d30c71e0-40fd-46f2-b53d-f56248538d01"),""));
            data.addElement(formatDataToString((String)attributeMap.get("d2d06425-55a6-4b58-a684-f21c41eb6fb0"),""));
            data.addElement(formatDataToString((String)attributeMap.get("9fe0a889-cce2-4f7b-995d-40214adf956f"),""));
            data.addElement(formatDataToString((String)attributeMap.get("7c2fdf73-4174-49be-89c0-3b00c19412ae"),""));
            data.addElement(formatDataToString((String)attributeMap.get("25d25d29-57ad-4c38-b415-124a85f469fd"),""));
            data.addElement(formatDataToString((String)attributeMap.get("cf4aefbb-f39a-4343-8741-8bbf9fdbc423"),""));
            data.addElement(formatDataToString((String)attributeMap.get("933df694-5c2d-4019-b1df-754b9f1de73c"),""));
            if (_Mode.equals("roster")) {
                data.addElement(atndDisc[1]);
                data.addElement(atndDisc[3]);
            }
            data.addElement(String.valueOf(student.getRecnum()));
            data.addElement(String.valueOf(student.getRecnum()));
            data.addElement(student.getSchool());
            // Same school key as column 2 of this branch.
            data.addElement(formatDataToString((String)attributeMap.get("7621423f-71fc-4327-a999-d860e156e3e3"),student.getSchool()));
            data.addElement(student.getSISSchool());
        }

        else if (testType==11) {
            // Test type 11 has 8 scores, 3 blanks and 5 scores, giving 16 score columns: 36 in
            // all, 40 in roster mode. There are no deficit columns.
            data.addElement("");
            data.addElement(formatDataToString((String)attributeMap.get("7baf0d6d-422d-4846-a48d-06d8269ca4a8"),student.getDistrict()));
            data.addElement(formatDataToString((String)attributeMap.get("504ccd19-5d1f-43bc-8fea-5e70353e2f7c"),student.getSchool()));
            data.addElement(student.getFullLegalName());
            data.addElement(student.getSidno());
            data.addElement((showSASIDN && !singleStudentOnly  ? student.getStateid() : ""));
            data.addElement(exceptionality);
            data.addElement("");
            data.addElement((showSSAN ? student.getSSAN() : ""));
            data.addElement(orderBy);
            data.addElement(student.getBirthdate());
            data.addElement(getTestName(testType));
            data.addElement(testMonth);
            data.addElement(testYear);
            data.addElement(formatDataToString((String)attributeMap.get("f2676ca9-ae88-4707-9dec-efd4007c80a1"),student.getGrade()));
            if (_Mode.equals("roster")) {
                data.addElement(atndDisc[0]);
                data.addElement(atndDisc[2]);
            }
            data.addElement(formatDataToString((String)attributeMap.get("134063f6-38d1-442b-a036-adcf81a2289d"),""));
            data.addElement(formatDataToString((String)attributeMap.get("dcbcc059-91de-4df3-b892-3e47ea3f8fd4"),""));
            data.addElement(formatDataToString((String)attributeMap.get("aef4053a-32c0-4032-a481-491d049d2c44"),""));
            data.addElement(formatDataToString((String)attributeMap.get("f3b27c69-3e8e-46dd-9ba1-47952e91e714"),""));
            data.addElement(formatDataToString((String)attributeMap.get("01131c59-ca34-4b44-a16d-1795be357228"),""));
            data.addElement(formatDataToString((String)attributeMap.get("f305965e-67de-4f0e-aa53-cb0b94f589f2"),""));
            data.addElement(formatDataToString((String)attributeMap.get("470bf431-219b-4931-ae3b-1d197b764ec9"),""));
            data.addElement(formatDataToString((String)attributeMap.get("3147acb2-d831-4cc6-95fc-ad02e809b098"),""));
            // These three blanks read no value. They keep this branch at 16 score columns, the
            // same width as types 13 and 14. Removing one moves the roster and trailing columns
            // down by one.
            data.addElement("");
            data.addElement("");
            data.addElement("");
            data.addElement(formatDataToString((String)attributeMap.get("bb0474d1-f723-420f-a0d3-36f8a1e95474"),""));
            data.addElement(formatDataToString((String)attributeMap.get("b2d1953f-257c-4227-83ba-d498bf76cbc6"),""));
            data.addElement(formatDataToString((String)attributeMap.get("80e3365a-7a8a-4571-964c-599a0daa3072"),""));
            data.addElement(formatDataToString((String)attributeMap.get("9166911a-86c4-4973-a57e-965518810aa6"),""));
            data.addElement(formatDataToString((String)attributeMap.get("0f8ca049-85c2-4c0a-bb74-77f85a105c6f"),""));
            if (_Mode.equals("roster")) {
                data.addElement(atndDisc[1]);
                data.addElement(atndDisc[3]);
            }
            data.addElement(String.valueOf(student.getRecnum()));
            data.addElement(String.valueOf(student.getRecnum()));
            data.addElement(student.getSchool());
            // Same school key as column 2 of this branch.
            data.addElement(formatDataToString((String)attributeMap.get("504ccd19-5d1f-43bc-8fea-5e70353e2f7c"),student.getSchool()));
            data.addElement(student.getSISSchool());
        }

        else if (testType==8) {
            // Test type 8 has 9 scores and 5 blanks, giving 14 score columns: 34 in all, 38 in
            // roster mode. Type 7 has the same width, with 11 scores and 3 blanks.
            data.addElement("");
            data.addElement(formatDataToString((String)attributeMap.get("79fdb901-3290-4b15-be0e-79658aee0c16"),student.getDistrict()));
            data.addElement(formatDataToString((String)attributeMap.get("1dee2f98-f577-4864-8dac-17248b0a7574"),student.getSchool()));
            data.addElement(student.getFullLegalName());
            data.addElement(student.getSidno());
            data.addElement((showSASIDN && !singleStudentOnly  ? student.getStateid() : ""));
            data.addElement(exceptionality);
            data.addElement("");
            data.addElement((showSSAN ? student.getSSAN() : ""));
            data.addElement(orderBy);
            data.addElement(student.getBirthdate());
            data.addElement(getTestName(testType));
            data.addElement(testMonth);
            data.addElement(testYear);
            data.addElement(formatDataToString((String)attributeMap.get("64c25950-41c2-4bb6-b788-681d17addb1a"),student.getGrade()));
            if (_Mode.equals("roster")) {
                data.addElement(atndDisc[0]);
                data.addElement(atndDisc[2]);
            }
            data.addElement(formatDataToString((String)attributeMap.get("716c2ba5-0eef-4e4b-9414-cb707fe2343c"),""));
            data.addElement(formatDataToString((String)attributeMap.get("b687c77d-8b51-49e2-9b4c-5a924da2677e"),""));
            data.addElement(formatDataToString((String)attributeMap.get("de387226-9a62-4583-9443-6b46ef838e70"),""));
            data.addElement(formatDataToString((String)attributeMap.get("14694395-65e8-4bc9-9fd2-574e82ebdaab"),""));
            data.addElement(formatDataToString((String)attributeMap.get("2b85e6e5-95b4-47df-825c-334df5e19fd9"),""));
            data.addElement(formatDataToString((String)attributeMap.get("e1232aaa-f1a5-4fa3-92f8-7c7c0fac46f7"),""));
            data.addElement(formatDataToString((String)attributeMap.get("69ec9ae3-205d-4734-9ef6-be2c4fef821c"),""));
            data.addElement(formatDataToString((String)attributeMap.get("c05ab2bd-6089-4e12-80e6-bb4cc88b87e2"),""));
            data.addElement(formatDataToString((String)attributeMap.get("8e0a1182-ff21-4dfc-af2b-6db2decad867"),""));
            // Five blank placeholders. Removing any of them moves the atndDisc and trailing
            // columns.
            data.addElement("");
            data.addElement("");
            data.addElement("");
            data.addElement("");
            data.addElement("");
            if (_Mode.equals("roster")) {
                data.addElement(atndDisc[1]);
                data.addElement(atndDisc[3]);
            }
            data.addElement(String.valueOf(student.getRecnum()));
            data.addElement(String.valueOf(student.getRecnum()));
            data.addElement(student.getSchool());
            data.addElement(formatDataToString((String)attributeMap.get("1dee2f98-f577-4864-8dac-17248b0a7574"),student.getSchool()));
            data.addElement(student.getSISSchool());
        }

        else if (testType==1) {
            // Test type 1 has five score groups of 7, 9, 18, 7 and 5 columns, blanks included, for
            // 46 in all. Types 2, 21, 22, 23 and 24 use the same group widths, so their rows have
            // the same length: 66 columns, or 74 in roster mode. In roster mode a deficit column
            // follows the last column of each of the first four groups.
            data.addElement("");
            data.addElement(formatDataToString((String)attributeMap.get("2bca84c0-a9eb-4ba9-a379-12f573b62187"),student.getDistrict()));
            data.addElement(formatDataToString((String)attributeMap.get("a57b7881-b7f5-425c-a18c-7615beac40ee"),student.getSchool()));
            data.addElement(student.getFullLegalName());
            data.addElement(student.getSidno());
            data.addElement((showSASIDN && !singleStudentOnly ? student.getStateid() : ""));
            data.addElement(exceptionality);
            data.addElement("");
            data.addElement((showSSAN ? student.getSSAN() : ""));
            data.addElement(orderBy);
            data.addElement(student.getBirthdate());
            data.addElement(getTestName(testType));
            data.addElement(testMonth);
            data.addElement(testYear);
            // Every deficit call in this branch reuses this grade key.
            data.addElement(formatDataToString((String)attributeMap.get("222d950b-ac7d-410e-b6a6-28e616bfd7ea"),student.getGrade()));
            if (_Mode.equals("roster")) {
                data.addElement(atndDisc[0]);
                data.addElement(atndDisc[2]);
            }
            data.addElement(formatDataToString((String)attributeMap.get("04c54b18-4c04-41a5-9fa0-56285f5b8329"),""));
            data.addElement(formatDataToString((String)attributeMap.get("a9e39fd6-7c31-4bfc-b3b0-0bb17515095b"),""));
            data.addElement(formatDataToString((String)attributeMap.get("e5ab2ae8-0b83-4bfd-9f5c-c2501d09b0eb"),""));
            data.addElement(formatDataToString((String)attributeMap.get("ef55eafd-9ba6-40f5-b14c-5c1ac1e5c18d"),""));
            data.addElement(formatDataToString((String)attributeMap.get("b3b46183-d894-4ae0-af0e-b72e47afc178"),""));
            data.addElement(formatDataToString((String)attributeMap.get("479bf0da-873b-4b3e-8de0-44a1cbb93d65"),""));
            data.addElement(formatDataToString((String)attributeMap.get("00b85165-3898-4403-82da-bf7d55195fe0"),""));
            // This deficit column is added only in roster mode. The cast, the parse and the
            // getDeficit call are all inside the try, so a score that isn't a plain integer
            // ("12.5", " 12", an empty string) or any failure in getDeficit gives a blank column
            // instead of ending the row. The catch must still add a column; without it every later
            // column moves left by one. The score is read again from the key of the column just
            // added, with "0" as the second argument. The grade comes from the same key as the
            // grade column, so the deficit and the grade shown use the same source. With roster
            // columns, this deficit sits at index 24.
            if (_Mode.equals("roster")) {
                try {
                    String value = formatDataToString((String)attributeMap.get("00b85165-3898-4403-82da-bf7d55195fe0"),"0");
                    int intscore = Integer.parseInt(value);
                    data.addElement(formatData(getDeficit(testType,intscore,1,formatDataToString((String)attributeMap.get("222d950b-ac7d-410e-b6a6-28e616bfd7ea"),student.getGrade())),""));
                } catch (Exception e) {
                    data.addElement("");
                }
            }
            data.addElement(formatDataToString((String)attributeMap.get("2c5bd2d2-c93f-433b-b793-2dcfd3d49d9f"),""));
            data.addElement(formatDataToString((String)attributeMap.get("6ea7bae2-0d2d-4006-82ea-e51e9546df5b"),""));
            data.addElement(formatDataToString((String)attributeMap.get("a84c3714-5449-4748-abd5-6b1954abf6f9"),""));
            data.addElement(formatDataToString((String)attributeMap.get("bf86472c-e896-44cf-91e5-4c1b16ba7426"),""));
            // A blank inside the second group keeps it at 9 columns.
            data.addElement("");
            data.addElement(formatDataToString((String)attributeMap.get("fba78a71-7bb3-40a4-9557-e112eeec7a64"),""));
            data.addElement(formatDataToString((String)attributeMap.get("a4eb3df8-861a-4c81-bc5e-56fa617b91fe"),""));
            data.addElement(formatDataToString((String)attributeMap.get("498f28f8-fac1-44b0-8f39-fae05a2964c1"),""));
            data.addElement(formatDataToString((String)attributeMap.get("ba88b119-b3b4-4b7d-8bab-691be9e5b27b"),""));
            // The same guarded deficit pattern for the second group, with third argument 3. It
            // re-reads the score key of the column just added. In roster mode it sits at index 34;
            // a failure adds a blank.
            if (_Mode.equals("roster")) {
                try {
                    String value = formatDataToString((String)attributeMap.get("ba88b119-b3b4-4b7d-8bab-691be9e5b27b"),"0");
                    int intscore = Integer.parseInt(value);
                    data.addElement(formatData(getDeficit(testType,intscore,3,formatDataToString((String)attributeMap.get("222d950b-ac7d-410e-b6a6-28e616bfd7ea"),student.getGrade())),""));
                } catch (Exception e) {
                    data.addElement("");
                }
            }
            data.addElement(formatDataToString((String)attributeMap.get("a0593ad7-598f-44bf-98df-803c565b64ab"),""));
            data.addElement(formatDataToString((String)attributeMap.get("8cab248e-87df-46f4-b2b5-8490bda0b949"),""));
            data.addElement(formatDataToString((String)attributeMap.get("cdc5da8f-baa2-4439-8896-7ac9c00c72a5"),""));
            data.addElement(formatDataToString((String)attributeMap.get("cb3ae415-9deb-4847-83c9-659a926d3562"),""));
            data.addElement(formatDataToString((String)attributeMap.get("1461680e-d0ef-4b92-8804-6e044c085c8c"),""));
            data.addElement(formatDataToString((String)attributeMap.get("76ea2de5-ba82-4d4b-a776-5d84e7b6d0d0"),""));
            data.addElement(formatDataToString((String)attributeMap.get("6fda8d5f-7126-406e-9232-98f11739b404"),""));
            // Ten blanks pad the third group to 18 columns. The score after them is the last of
            // the group and the one its deficit reads.
            data.addElement("");
            data.addElement("");
            data.addElement("");
            data.addElement("");
            data.addElement("");
            data.addElement("");
            data.addElement("");
            data.addElement("");
            data.addElement("");
            data.addElement("");
            data.addElement(formatDataToString((String)attributeMap.get("a5c9be4c-7a41-46af-9da1-61be5fed393a"),""));
            // Third-group deficit, with third argument 5; the fourth group passes 4. Across every
            // branch the order is 1, 3, 5, 4. Each call must stay right after the score whose key
            // it re-reads. In roster mode this is index 53.
            if (_Mode.equals("roster")) {
                try {
                    String value = formatDataToString((String)attributeMap.get("a5c9be4c-7a41-46af-9da1-61be5fed393a"),"0");
                    int intscore = Integer.parseInt(value);
                    data.addElement(formatData(getDeficit(testType,intscore,5,formatDataToString((String)attributeMap.get("222d950b-ac7d-410e-b6a6-28e616bfd7ea"),student.getGrade())),""));
                } catch (Exception e) {
                    data.addElement("");
                }
            }
            data.addElement(formatDataToString((String)attributeMap.get("15a984fb-3ec2-4824-a56e-5263628e7ed0"),""));
            data.addElement(formatDataToString((String)attributeMap.get("e37f7b33-6bf5-448f-9ca5-9a96dee0d66d"),""));
            data.addElement(formatDataToString((String)attributeMap.get("69f2b515-d184-4bfb-8695-73a9e5ffa3e5"),""));
            data.addElement(formatDataToString((String)attributeMap.get("638a785b-9394-443b-be53-71a8c0758749"),""));
            data.addElement(formatDataToString((String)attributeMap.get("70a65d9c-15ed-4939-bf0f-0fcd4315e84a"),""));
            data.addElement(formatDataToString((String)attributeMap.get("d4b8f142-f666-4bfc-9915-4a75c4a4424b"),""));
            data.addElement(formatDataToString((String)attributeMap.get("f2919e1f-372e-4714-94b4-4f6ba6b49675"),""));
            // Fourth-group deficit, with third argument 4, at index 61 in roster mode. A failed
            // parse adds a blank.
            if (_Mode.equals("roster")) {
                try {
                    String value = formatDataToString((String)attributeMap.get("f2919e1f-372e-4714-94b4-4f6ba6b49675"),"0");
                    int intscore = Integer.parseInt(value);
                    data.addElement(formatData(getDeficit(testType,intscore,4,formatDataToString((String)attributeMap.get("222d950b-ac7d-410e-b6a6-28e616bfd7ea"),student.getGrade())),""));
                } catch (Exception e) {
                    data.addElement("");
                }
            }
            data.addElement(formatDataToString((String)attributeMap.get("141d2d5a-745c-4f4d-80d0-a2778c03812a"),""));
            data.addElement(formatDataToString((String)attributeMap.get("baba9291-d029-4a5b-8cf5-e6c12f008ebc"),""));
            data.addElement(formatDataToString((String)attributeMap.get("57352be5-9d5a-4dd5-ac7d-e1ff8302c9b2"),""));
            data.addElement(formatDataToString((String)attributeMap.get("492cf7ed-e138-442f-b3a6-79653e754327"),""));
            data.addElement(formatDataToString((String)attributeMap.get("b356a3e3-3524-4707-92f6-fd99ca31c14e"),""));
            // In a type 1 roster row these are indexes 67 and 68.
            if (_Mode.equals("roster")) {
                data.addElement(atndDisc[1]);
                data.addElement(atndDisc[3]);
            }
            data.addElement(String.valueOf(student.getRecnum()));
            data.addElement(String.valueOf(student.getRecnum()));
            data.addElement(student.getSchool());
            // Same school key as column 2 of this branch.
            data.addElement(formatDataToString((String)attributeMap.get("a57b7881-b7f5-425c-a18c-7615beac40ee"),student.getSchool()));
            data.addElement(student.getSISSchool());
        }
        else if (testType==6) {
            // Test type 6 has the same first four groups as type 1 (7, 9, 18 and 7), but its last
            // group has 29 columns. That gives 70 score columns: 90 in all, or 98 in roster mode
            // with four deficits.
            data.addElement("");
            data.addElement(formatDataToString((String)attributeMap.get("14e99dc7-5771-4dc3-81b3-f52b4139ae5a"),student.getDistrict()));
            data.addElement(formatDataToString((String)attributeMap.get("7249dcb1-7dc7-4779-89eb-f0b5a40311ed"),student.getSchool()));
            data.addElement(student.getFullLegalName());
            data.addElement(student.getSidno());
            data.addElement((showSASIDN && !singleStudentOnly  ? student.getStateid() : ""));
            data.addElement(exceptionality);
            data.addElement("");
            data.addElement((showSSAN ? student.getSSAN() : ""));
            data.addElement(orderBy);
            data.addElement(student.getBirthdate());
            data.addElement(getTestName(testType));
            data.addElement(testMonth);
            data.addElement(testYear);
            // This branch's grade key, reused by all four deficit calls below.
            data.addElement(formatDataToString((String)attributeMap.get("9aea66bb-91ae-4c64-97a2-55b7cabab93d"), student.getGrade()));
            if (_Mode.equals("roster")) {
                data.addElement(atndDisc[0]);
                data.addElement(atndDisc[2]);
            }
            data.addElement(formatDataToString((String)attributeMap.get("857d9855-2d0b-439e-8af3-94519a05912d"),""));
            data.addElement(formatDataToString((String)attributeMap.get("1fc46a54-bfbc-4c2c-b3cc-09a86ce1797b"),""));
            data.addElement(formatDataToString((String)attributeMap.get("d6306507-9c35-4027-a372-29e28e7a160a"),""));
            data.addElement(formatDataToString((String)attributeMap.get("b0570d51-764d-48c6-bdfb-7c89a99f7324"),""));
            data.addElement(formatDataToString((String)attributeMap.get("98b41d23-9ff7-4e9c-b874-ade3f3eeadc0"),""));
            data.addElement(formatDataToString((String)attributeMap.get("b9a535de-2e5a-42ce-86d2-7cefc991f6c2"),""));
            data.addElement(formatDataToString((String)attributeMap.get("c1e6faf9-4eb3-4ede-bf53-70ed3a487cda"),""));
            // First-group deficit, with third argument 1. It re-reads the seventh score of the
            // group and sits at index 24 in roster mode, as in type 1.
            if (_Mode.equals("roster")) {
                try {
                    String value = formatDataToString((String)attributeMap.get("c1e6faf9-4eb3-4ede-bf53-70ed3a487cda"),"0");
                    int intscore = Integer.parseInt(value);
                    data.addElement(formatData(getDeficit(testType,intscore,1,formatDataToString((String)attributeMap.get("9aea66bb-91ae-4c64-97a2-55b7cabab93d"),student.getGrade())),""));
                } catch (Exception e) {
                    data.addElement("");
                }
            }
            // A leading blank. Together with the blank four columns later, it makes this group 9
            // columns wide, matching type 1.
            data.addElement("");
            data.addElement(formatDataToString((String)attributeMap.get("e744e665-4975-4b3a-827e-369ce8118ab0"),""));
            data.addElement(formatDataToString((String)attributeMap.get("0a2e5101-f820-4181-bcce-1b764951b181"),""));
            data.addElement(formatDataToString((String)attributeMap.get("b35a17b0-b36a-4238-9814-da579fa198b0"),""));
            data.addElement("");
            data.addElement(formatDataToString((String)attributeMap.get("1754bc84-eb2f-4183-b6d2-ce45f700ea38"),""));
            data.addElement(formatDataToString((String)attributeMap.get("891165d7-d792-43ec-a9df-bb31f6cddb3c"),""));
            data.addElement(formatDataToString((String)attributeMap.get("159a9fff-1148-4679-bda6-16a63bcd289a"),""));
            data.addElement(formatDataToString((String)attributeMap.get("1d008a86-51a3-4d15-a58e-91809d33e176"),""));
            // Second-group deficit, with third argument 3, at index 34 in roster mode. A failure
            // adds a blank.
            if (_Mode.equals("roster")) {
                try {
                    String value = formatDataToString((String)attributeMap.get("1d008a86-51a3-4d15-a58e-91809d33e176"),"0");
                    int intscore = Integer.parseInt(value);
                    data.addElement(formatData(getDeficit(testType,intscore,3,formatDataToString((String)attributeMap.get("9aea66bb-91ae-4c64-97a2-55b7cabab93d"),student.getGrade())),""));
                } catch (Exception e) {
                    data.addElement("");
                }
            }
            // A leading blank, six scores, ten blanks and one score make this group 18 columns.
            data.addElement("");
            data.addElement(formatDataToString((String)attributeMap.get("7707f11e-f8b9-433a-8995-7405c475a1dc"),""));
            data.addElement(formatDataToString((String)attributeMap.get("bad496b2-c404-4c03-aa8e-be030f21ecb8"),""));
            data.addElement(formatDataToString((String)attributeMap.get("56a0b60b-63a7-48f7-b2c7-a2aed130b86f"),""));
            data.addElement(formatDataToString((String)attributeMap.get("d6403f3d-bae8-4f6a-a98a-f4301a65dd54"),""));
            data.addElement(formatDataToString((String)attributeMap.get("140aa859-57e6-4674-96a3-295242a3dcfd"),""));
            data.addElement(formatDataToString((String)attributeMap.get("c0411350-6d1f-4cf6-8f14-0ade4f571029"),""));
            data.addElement("");
            data.addElement("");
            data.addElement("");
            data.addElement("");
            data.addElement("");
            data.addElement("");
            data.addElement("");
            data.addElement("");
            data.addElement("");
            data.addElement("");
            data.addElement(formatDataToString((String)attributeMap.get("2f684d55-46c8-4457-88b7-d25b6c796d6a"),""));
            // Third-group deficit, with third argument 5, at index 53 in roster mode.
            if (_Mode.equals("roster")) {
                try {
                    String value = formatDataToString((String)attributeMap.get("2f684d55-46c8-4457-88b7-d25b6c796d6a"),"0");
                    int intscore = Integer.parseInt(value);
                    data.addElement(formatData(getDeficit(testType,intscore,5,formatDataToString((String)attributeMap.get("9aea66bb-91ae-4c64-97a2-55b7cabab93d"),student.getGrade())),""));
                } catch (Exception e) {
                    data.addElement("");
                }
            }
            // A leading blank keeps the fourth group at 7 columns.
            data.addElement("");
            data.addElement(formatDataToString((String)attributeMap.get("1cb53c46-b26c-44ac-8b8d-529853df7866"),""));
            data.addElement(formatDataToString((String)attributeMap.get("1df9966d-b8e4-435f-b5a1-962af4b4933d"),""));
            data.addElement(formatDataToString((String)attributeMap.get("3ffdd8eb-645c-448c-8ecc-5dac9055ebc3"),""));
            data.addElement(formatDataToString((String)attributeMap.get("89fc1c1b-cb28-4bb3-ae23-3f855136029f"),""));
            data.addElement(formatDataToString((String)attributeMap.get("02dfbb70-2fef-48b2-a4fe-92afd85fbf59"),""));
            data.addElement(formatDataToString((String)attributeMap.get("8613f59b-b5aa-4486-828c-6a163835ff07"),""));
            // Fourth-group deficit, with third argument 4, at index 61 in roster mode.
            if (_Mode.equals("roster")) {
                try {
                    String value = formatDataToString((String)attributeMap.get("8613f59b-b5aa-4486-828c-6a163835ff07"),"0");
                    int intscore = Integer.parseInt(value);
                    data.addElement(formatData(getDeficit(testType,intscore,4,formatDataToString((String)attributeMap.get("9aea66bb-91ae-4c64-97a2-55b7cabab93d"),student.getGrade())),""));
                } catch (Exception e) {
                    data.addElement("");
                }
            }
            // A leading blank and 28 scores make the last group 29 columns, the part that sets
            // type 6 apart from type 1. The last group has no deficit column.
            data.addElement("");
            data.addElement(formatDataToString((String)attributeMap.get("3a62cb8e-815a-468a-8346-b2092c2a89ac"),""));
            data.addElement(formatDataToString((String)attributeMap.get("842ce259-0ca9-4fd1-adeb-7ee866f760d4"),""));
            data.addElement(formatDataToString((String)attributeMap.get("5b8e6618-e4be-4b16-b44b-ed46b10145b8"),""));
            data.addElement(formatDataToString((String)attributeMap.get("6c5ff52a-e657-42c2-b3d2-4dcb461fa1eb"),""));
            data.addElement(formatDataToString((String)attributeMap.get("923fbcbc-4b75-4f0d-9d49-59d52334445a"),""));
            data.addElement(formatDataToString((String)attributeMap.get("280ff741-400a-4a28-ac17-7642a9ba87ea"),""));
            data.addElement(formatDataToString((String)attributeMap.get("70493aeb-8650-4de3-9145-50bbc4d405b9"),""));
            data.addElement(formatDataToString((String)attributeMap.get("5fd00353-156c-4566-9c7a-03de6a9a835d"),""));
            data.addElement(formatDataToString((String)attributeMap.get("4c7c1e16-ed0f-4f68-817b-f410d7b67192"),""));
            data.addElement(formatDataToString((String)attributeMap.get("aea2de36-0f04-4797-8cef-88022d4b6582"),""));
            data.addElement(formatDataToString((String)attributeMap.get("705aa587-d00e-4595-a755-86b194160f3a"),""));
            data.addElement(formatDataToString((String)attributeMap.get("f48eb11e-cfbc-425d-ace3-940498c5754d"),""));
            data.addElement(formatDataToString((String)attributeMap.get("9edb64d5-190c-44ec-8eac-9a74103ee5d1"),""));
            data.addElement(formatDataToString((String)attributeMap.get("cf9c05f4-4ff7-4183-aaf3-7529427cea52"),""));
            data.addElement(formatDataToString((String)attributeMap.get("de81700e-3801-43a9-89d0-deab7b4f13c6"),""));
            data.addElement(formatDataToString((String)attributeMap.get("4dd792d6-f7d5-4969-96a3-4f8a5ded0bf5"),""));
            data.addElement(formatDataToString((String)attributeMap.get("61a263ee-42b8-46b5-ac85-d67f3f7317f0"),""));
            data.addElement(formatDataToString((String)attributeMap.get("6a5ea903-e569-4e7f-9c68-6b0e71187fe6"),""));
            data.addElement(formatDataToString((String)attributeMap.get("21b74887-842f-4e27-9a95-1806972c4adc"),""));
            data.addElement(formatDataToString((String)attributeMap.get("b2a679dd-5752-4d62-9640-e196dc2d2a66"),""));
            data.addElement(formatDataToString((String)attributeMap.get("1f3741b2-9abe-4e0d-838a-5b8fcc3bce5d"),""));
            data.addElement(formatDataToString((String)attributeMap.get("53317dd8-0b88-4c43-8664-fd36c1fd1861"),""));
            data.addElement(formatDataToString((String)attributeMap.get("a5ccbfd4-7103-4fec-af75-3bd4bddd9e5f"),""));
            data.addElement(formatDataToString((String)attributeMap.get("d11f3c09-70d4-4076-891a-056862eab890"),""));
            data.addElement(formatDataToString((String)attributeMap.get("f6ba7dd7-bb5a-4204-b30e-2dd9ebd507b0"),""));
            data.addElement(formatDataToString((String)attributeMap.get("c79c734c-a52f-4cec-bdce-dc7b6ce9ffdc"),""));
            data.addElement(formatDataToString((String)attributeMap.get("01f92123-7397-4904-aeec-9da70aced4e0"),""));
            data.addElement(formatDataToString((String)attributeMap.get("40ae2f22-252e-40c7-8ce3-bb547450aa97"),""));
            // In a type 6 roster row these are indexes 91 and 92, and the trailing columns run
            // from 93 to 97.
            if (_Mode.equals("roster")) {
                data.addElement(atndDisc[1]);
                data.addElement(atndDisc[3]);
            }
            data.addElement(String.valueOf(student.getRecnum()));
            data.addElement(String.valueOf(student.getRecnum()));
            data.addElement(student.getSchool());
            data.addElement(formatDataToString((String)attributeMap.get("7249dcb1-7dc7-4779-89eb-f0b5a40311ed"),student.getSchool()));
            data.addElement(student.getSISSchool());
        }
        else if (testType==23) {
            // Test type 23 has the same 7, 9, 18, 7, 5 layout as type 1: 66 columns, 74 in roster
            // mode.
            data.addElement("");
            data.addElement(formatDataToString((String)attributeMap.get("36d2021f-c043-41a8-b6dd-aa3127ff54c2"),student.getDistrict()));
            data.addElement(formatDataToString((String)attributeMap.get("754a862d-86ed-4bf4-8b05-00cc2fa0bcb6"),student.getSchool()));
            data.addElement(student.getFullLegalName());
            data.addElement(student.getSidno());
            data.addElement((showSASIDN && !singleStudentOnly  ? student.getStateid() : ""));
            data.addElement(exceptionality);
            data.addElement("");
            data.addElement((showSSAN ? student.getSSAN() : ""));
            data.addElement(orderBy);
            data.addElement(student.getBirthdate());
            data.addElement(getTestName(testType));
            data.addElement(testMonth);
            data.addElement(testYear);
            // This branch's grade key, reused by the deficit calls.
            data.addElement(formatDataToString((String)attributeMap.get("7a6662bd-9e47-408e-ae13-10b24c7b5cf8"),student.getGrade()));
            if (_Mode.equals("roster")) {
                data.addElement(atndDisc[0]);
                data.addElement(atndDisc[2]);
            }
            data.addElement(formatDataToString((String)attributeMap.get("4ad36156-6023-42a1-93f7-4b3ca1bf668b"),""));
            data.addElement(formatDataToString((String)attributeMap.get("e897522a-e079-41d2-9beb-ed45e5ac1e75"),""));
            data.addElement(formatDataToString((String)attributeMap.get("422b5f4a-a22b-4ee8-ab83-f8ca0688e494"),""));
            data.addElement(formatDataToString((String)attributeMap.get("eb7918a6-78c6-4cc5-ab93-fd4b58582fa6"),""));
            data.addElement(formatDataToString((String)attributeMap.get("4a1fe4a7-4c07-4df6-8c51-ee04d1521731"),""));
            data.addElement(formatDataToString((String)attributeMap.get("c72308bd-93b8-451d-9967-b920daa2723c"),""));
            data.addElement(formatDataToString((String)attributeMap.get("1c35caf5-1df4-42f8-bdd0-bc14c1dcf349"),""));
            // First-group deficit, with third argument 1, at index 24 in roster mode.
            if (_Mode.equals("roster")) {
                try {
                    String value = formatDataToString((String)attributeMap.get("1c35caf5-1df4-42f8-bdd0-bc14c1dcf349"),"0");
                    int intscore = Integer.parseInt(value);
                    data.addElement(formatData(getDeficit(testType,intscore,1,formatDataToString((String)attributeMap.get("7a6662bd-9e47-408e-ae13-10b24c7b5cf8"),student.getGrade())),""));
                } catch (Exception e) {
                    data.addElement("");
                }
            }
            // A blank, three scores, a blank and four scores make this group 9 columns.
            data.addElement("");
            data.addElement(formatDataToString((String)attributeMap.get("bb007c2d-9693-4b37-a981-850664f11d8b"),""));
            data.addElement(formatDataToString((String)attributeMap.get("d90b2781-5170-4c3b-82d0-96c7b7fcb07c"),""));
            data.addElement(formatDataToString((String)attributeMap.get("495a6852-b37f-45d2-b5fd-a48f11ac2d30"),""));
            data.addElement("");
            data.addElement(formatDataToString((String)attributeMap.get("6353238d-92fc-4528-8a50-5c12342f0ec0"),""));
            data.addElement(formatDataToString((String)attributeMap.get("3386e933-9e68-4b0c-bc34-8e2bb08f9445"),""));
            data.addElement(formatDataToString((String)attributeMap.get("6fdc46ab-81af-42a1-b27e-51eafbca0a2c"),""));
            data.addElement(formatDataToString((String)attributeMap.get("f80fb605-35a0-4929-8d6a-2dc42f2f906c"),""));
            // Second-group deficit, with third argument 3, at index 34 in roster mode.
            if (_Mode.equals("roster")) {
                try {
                    String value = formatDataToString((String)attributeMap.get("f80fb605-35a0-4929-8d6a-2dc42f2f906c"),"0");
                    int intscore = Integer.parseInt(value);
                    data.addElement(formatData(getDeficit(testType,intscore,3,formatDataToString((String)attributeMap.get("7a6662bd-9e47-408e-ae13-10b24c7b5cf8"),student.getGrade())),""));
                } catch (Exception e) {
                    data.addElement("");
                }
            }
            // Seven blanks, seven scores, three more blanks and one score make this group 18
            // columns.
            data.addElement("");
            data.addElement("");
            data.addElement("");
            data.addElement("");
            data.addElement("");
            data.addElement("");
            data.addElement("");
            data.addElement(formatDataToString((String)attributeMap.get("e134eb69-de08-4e1e-9407-8f6c6a8ae225"),""));
            data.addElement(formatDataToString((String)attributeMap.get("db15c031-d097-409e-be29-5333a6e357b1"),""));
            data.addElement(formatDataToString((String)attributeMap.get("88ee340d-5c5d-4f64-bb1d-1068e5dea613"),""));
            data.addElement(formatDataToString((String)attributeMap.get("ac8a176b-7fa3-45ce-ad2a-4b1d3abe3fac"),""));
            data.addElement(formatDataToString((String)attributeMap.get("a5bdee3f-9bea-4a60-a302-9bdaba6db79b"),""));
            data.addElement(formatDataToString((String)attributeMap.get("87dc94b1-d40f-4e32-97bb-a4c482534a42"),""));
            data.addElement(formatDataToString((String)attributeMap.get("335e8966-9ccd-4f8c-97c8-386e543d1749"),""));
            data.addElement("");
            data.addElement("");
            data.addElement("");
            data.addElement(formatDataToString((String)attributeMap.get("35fe7b6d-dd48-4e90-92e9-7066070050a7"),""));
            // Third-group deficit, with third argument 5, at index 53 in roster mode.
            if (_Mode.equals("roster")) {
                try {
                    String value = formatDataToString((String)attributeMap.get("35fe7b6d-dd48-4e90-92e9-7066070050a7"),"0");
                    int intscore = Integer.parseInt(value);
                    data.addElement(formatData(getDeficit(testType,intscore,5,formatDataToString((String)attributeMap.get("7a6662bd-9e47-408e-ae13-10b24c7b5cf8"),student.getGrade())),""));
                } catch (Exception e) {
                    data.addElement("");
                }
            }
            // A leading blank keeps this group at 7 columns.
            data.addElement("");
            data.addElement(formatDataToString((String)attributeMap.get("94bdebb7-0d0d-46ff-bfe0-d7fdf6730bcf"),""));
            data.addElement(formatDataToString((String)attributeMap.get("ccaf64c1-dada-4f38-b47d-32331b5b0720"),""));
            data.addElement(formatDataToString((String)attributeMap.get("8de68f21-4d2a-4a85-b108-262ed065af4d"),""));
            data.addElement(formatDataToString((String)attributeMap.get("dfe9a36d-82df-4ffa-969e-f46d020b9715"),""));
            data.addElement(formatDataToString((String)attributeMap.get("2a4e1cc8-7a3d-4550-bf2f-f8db6ec95fc1"),""));
            data.addElement(formatDataToString((String)attributeMap.get("90042679-1cba-4f23-825d-bce936f77db3"),""));
            // Fourth-group deficit, with third argument 4, at index 61 in roster mode.
            if (_Mode.equals("roster")) {
                try {
                    String value = formatDataToString((String)attributeMap.get("90042679-1cba-4f23-825d-bce936f77db3"),"0");
                    int intscore = Integer.parseInt(value);
                    data.addElement(formatData(getDeficit(testType,intscore,4,formatDataToString((String)attributeMap.get("7a6662bd-9e47-408e-ae13-10b24c7b5cf8"),student.getGrade())),""));
                } catch (Exception e) {
                    data.addElement("");
                }
            }
            // A leading blank and four scores make the last group 5 columns.
            data.addElement("");
            data.addElement(formatDataToString((String)attributeMap.get("f49cc934-983d-4781-993e-db2026991880"),""));
            data.addElement(formatDataToString((String)attributeMap.get("8a0269af-674e-4d6c-97b6-0c6e46b6575f"),""));
            data.addElement(formatDataToString((String)attributeMap.get("2d9310f1-19b2-4085-a0a8-8bec6624f987"),""));
            data.addElement(formatDataToString((String)attributeMap.get("1d397cd2-993c-4c9c-a945-b51693ca5791"),""));
            if (_Mode.equals("roster")) {
                data.addElement(atndDisc[1]);
                data.addElement(atndDisc[3]);
            }
            data.addElement(String.valueOf(student.getRecnum()));
            data.addElement(String.valueOf(student.getRecnum()));
            data.addElement(student.getSchool());
            data.addElement(formatDataToString((String)attributeMap.get("754a862d-86ed-4bf4-8b05-00cc2fa0bcb6"),student.getSchool()));
            data.addElement(student.getSISSchool());
        }

        else if (testType==24) {
            // Test type 24 has the same 46-column score layout as type 1: 66 columns, or 74 in
            // roster mode.
            data.addElement("");
            data.addElement(formatDataToString((String)attributeMap.get("a71242f3-8fd0-484b-87e2-3ff2ac46f8e3"),student.getDistrict()));
            data.addElement(formatDataToString((String)attributeMap.get("e0fc19b7-02df-41e9-bc55-856128c3f4be"),student.getSchool()));
            data.addElement(student.getFullLegalName());
            data.addElement(student.getSidno());
            data.addElement((showSASIDN && !singleStudentOnly  ? student.getStateid() : ""));
            data.addElement(exceptionality);
            data.addElement("");
            data.addElement((showSSAN ? student.getSSAN() : ""));
            data.addElement(orderBy);
            data.addElement(student.getBirthdate());
            data.addElement(getTestName(testType));
            data.addElement(testMonth);
            data.addElement(testYear);
            data.addElement(formatDataToString((String)attributeMap.get("790ad220-d3ce-47f0-836b-d3e7746cbd5c"),student.getGrade()));
            if (_Mode.equals("roster")) {
                data.addElement(atndDisc[0]);
                data.addElement(atndDisc[2]);
            }
            // Two blanks open the first group, so it holds only five scores. Its deficit still
            // reads the last column of the group.
            data.addElement("");
            data.addElement("");
            data.addElement(formatDataToString((String)attributeMap.get("10059052-4e38-4bbf-ae7b-ddb56a25c8e5"),""));
            data.addElement(formatDataToString((String)attributeMap.get("61722141-c183-4d0b-a893-6a22bee70df7"),""));
            data.addElement(formatDataToString((String)attributeMap.get("a8032fd7-1fcb-45eb-9de9-530fa2440163"),""));
            data.addElement(formatDataToString((String)attributeMap.get("b58957c6-60dd-496d-9750-c9a3a86622f6"),""));
            data.addElement(formatDataToString((String)attributeMap.get("5751f3bf-5349-4ca8-9ac9-7640d58f43bf"),""));
            // First-group deficit, with third argument 1, at index 24 in roster mode.
            if (_Mode.equals("roster")) {
                try {
                    String value = formatDataToString((String)attributeMap.get("5751f3bf-5349-4ca8-9ac9-7640d58f43bf"),"0");
                    int intscore = Integer.parseInt(value);
                    data.addElement(formatData(getDeficit(testType,intscore,1,formatDataToString((String)attributeMap.get("790ad220-d3ce-47f0-836b-d3e7746cbd5c"),student.getGrade())),""));
                } catch (Exception e) {
                    data.addElement("");
                }
            }
            // A blank, four scores, three blanks and one score make this group 9 columns.
            data.addElement("");
            data.addElement(formatDataToString((String)attributeMap.get("52f96340-6514-4e7e-918b-797964d9014b"),""));
            data.addElement(formatDataToString((String)attributeMap.get("bd562607-1de4-4635-b8ac-45acf105201c"),""));
            data.addElement(formatDataToString((String)attributeMap.get("bf7804ac-8ee7-41a4-b824-4fea3d7e37fd"),""));
            data.addElement(formatDataToString((String)attributeMap.get("47b7b346-4f30-4812-ae84-f3b36da6f4d9"),""));
            data.addElement("");
            data.addElement("");
            data.addElement("");
            data.addElement(formatDataToString((String)attributeMap.get("57315276-40f8-43ca-99ee-8d4759d3d2a2"),""));
            // Second-group deficit, with third argument 3, at index 34 in roster mode.
            if (_Mode.equals("roster")) {
                try {
                    String value = formatDataToString((String)attributeMap.get("57315276-40f8-43ca-99ee-8d4759d3d2a2"),"0");
                    int intscore = Integer.parseInt(value);
                    data.addElement(formatData(getDeficit(testType,intscore,3,formatDataToString((String)attributeMap.get("790ad220-d3ce-47f0-836b-d3e7746cbd5c"),student.getGrade())),""));
                } catch (Exception e) {
                    data.addElement("");
                }
            }
            // Seven blanks and eleven scores make this group 18 columns.
            data.addElement("");
            data.addElement("");
            data.addElement("");
            data.addElement("");
            data.addElement("");
            data.addElement("");
            data.addElement("");
            data.addElement(formatDataToString((String)attributeMap.get("cafac993-8545-4859-8229-fa02e50e3ab5"),""));
            data.addElement(formatDataToString((String)attributeMap.get("a8eaed8c-528a-4ac0-aa16-743397398adb"),""));
            data.addElement(formatDataToString((String)attributeMap.get("a5f55edb-dc71-416f-b272-17c1c1adbbbb"),""));
            data.addElement(formatDataToString((String)attributeMap.get("c75dfed0-1e92-4364-b591-241f16006b63"),""));
            data.addElement(formatDataToString((String)attributeMap.get("8aebf521-fa86-495c-8e3a-c57c480e53b5"),""));
            data.addElement(formatDataToString((String)attributeMap.get("8157d9c9-0a8d-4c8e-8004-74b0c3bd15b7"),""));
            data.addElement(formatDataToString((String)attributeMap.get("56bbefd5-dd73-448e-ad36-48998bf2a5b8"),""));
            data.addElement(formatDataToString((String)attributeMap.get("8482d759-6166-49e3-bccd-27190189c714"),""));
            data.addElement(formatDataToString((String)attributeMap.get("53ec7621-745f-4b49-ae3b-e527411c11ff"),""));
            data.addElement(formatDataToString((String)attributeMap.get("5888e112-41a5-4f31-b00b-d6f21666b2fe"),""));
            data.addElement(formatDataToString((String)attributeMap.get("30234549-d34a-4f0d-a18a-1dbcd6c83d3e"),""));
            // Third-group deficit, with third argument 5, at index 53 in roster mode.
            if (_Mode.equals("roster")) {
                try {
                    String value = formatDataToString((String)attributeMap.get("30234549-d34a-4f0d-a18a-1dbcd6c83d3e"),"0");
                    int intscore = Integer.parseInt(value);
                    data.addElement(formatData(getDeficit(testType,intscore,5,formatDataToString((String)attributeMap.get("790ad220-d3ce-47f0-836b-d3e7746cbd5c"),student.getGrade())),""));
                } catch (Exception e) {
                    data.addElement("");
                }
            }
            data.addElement("");
            data.addElement(formatDataToString((String)attributeMap.get("845112c4-c9c3-4ca9-874f-756f49fca4ea"),""));
            data.addElement(formatDataToString((String)attributeMap.get("9231e673-d23b-446b-8b18-4b15607ed85e"),""));
            data.addElement(formatDataToString((String)attributeMap.get("e873c1c6-c89e-49a0-8fe7-eb9c6f7ac8a6"),""));
            data.addElement(formatDataToString((String)attributeMap.get("08fe362f-e202-46ef-aa09-3f011a440bfc"),""));
            data.addElement(formatDataToString((String)attributeMap.get("5a07067c-dc34-49f2-b026-a75cc9cd0f6c"),""));
            data.addElement(formatDataToString((String)attributeMap.get("ede4594e-b3f3-4305-9443-726c2a46faa6"),""));
            // Fourth-group deficit, with third argument 4, at index 61 in roster mode.
            if (_Mode.equals("roster")) {
                try {
                    String value = formatDataToString((String)attributeMap.get("ede4594e-b3f3-4305-9443-726c2a46faa6"),"0");
                    int intscore = Integer.parseInt(value);
                    data.addElement(formatData(getDeficit(testType,intscore,4,formatDataToString((String)attributeMap.get("790ad220-d3ce-47f0-836b-d3e7746cbd5c"),student.getGrade())),""));
                } catch (Exception e) {
                    data.addElement("");
                }
            }
            // A leading blank and four scores make the last group 5 columns.
            data.addElement("");
            data.addElement(formatDataToString((String)attributeMap.get("1384a890-0815-4171-973a-762e4244441b"),""));
            data.addElement(formatDataToString((String)attributeMap.get("5f6657b9-1528-41d3-81d7-ed90c54b8607"),""));
            data.addElement(formatDataToString((String)attributeMap.get("9bc0e40f-9050-466c-9870-e353644217f1"),""));
            data.addElement(formatDataToString((String)attributeMap.get("5cdf0db1-c9f2-45e8-a1ed-90ccd89b0533"),""));
            if (_Mode.equals("roster")) {
                data.addElement(atndDisc[1]);
                data.addElement(atndDisc[3]);
            }
            data.addElement(String.valueOf(student.getRecnum()));
            data.addElement(String.valueOf(student.getRecnum()));
            data.addElement(student.getSchool());
            data.addElement(formatDataToString((String)attributeMap.get("e0fc19b7-02df-41e9-bc55-856128c3f4be"),student.getSchool()));
            data.addElement(student.getSISSchool());
        }

        else if (testType==13) {
            // Test type 13 has 16 score columns and no deficits: 36 in all, 40 in roster mode, the
            // same as type 14.
            data.addElement("");
            data.addElement(formatDataToString((String)attributeMap.get("be04124b-2e39-43e2-ae18-56ac3325c957"),student.getDistrict()));
            data.addElement(formatDataToString((String)attributeMap.get("94150c92-9c95-41e6-b084-bcc78546188d"),student.getSchool()));
            data.addElement(student.getFullLegalName());
            data.addElement(student.getSidno());
            data.addElement((showSASIDN && !singleStudentOnly  ? student.getStateid() : ""));
            data.addElement(exceptionality);
            data.addElement("");
            data.addElement((showSSAN ? student.getSSAN() : ""));
            data.addElement(orderBy);
            data.addElement(student.getBirthdate());
            data.addElement(getTestName(testType));
            data.addElement(testMonth);
            data.addElement(testYear);
            data.addElement(formatDataToString((String)attributeMap.get("b209a451-103e-4147-9336-6c357e7a214a"),student.getGrade()));
            if (_Mode.equals("roster")) {
                data.addElement(atndDisc[0]);
                data.addElement(atndDisc[2]);
            }
            data.addElement(formatDataToString((String)attributeMap.get("01520219-8409-4737-ade1-133d48f3b3d6"),""));
            data.addElement(formatDataToString((String)attributeMap.get("88a31206-066d-4b7b-b17e-c1b861ee20da"),""));
            data.addElement(formatDataToString((String)attributeMap.get("71a2f1fd-a5fa-4140-892b-083921c59e4c"),""));
            data.addElement(formatDataToString((String)attributeMap.get("548b4fde-130d-4004-b98b-59fea8d8dc96"),""));
            data.addElement(formatDataToString((String)attributeMap.get("ad45c108-c8fd-42e3-a1ed-2ba3c0eb46d7"),""));
            data.addElement(formatDataToString((String)attributeMap.get("2191cefd-ef99-40af-9441-6ac328133b1b"),""));
            data.addElement(formatDataToString((String)attributeMap.get("c46ff8fb-df28-4d07-9ed2-100ae0eebe3d"),""));
            data.addElement(formatDataToString((String)attributeMap.get("65478ddf-b2ce-4531-ba78-c9a103bf41b9"),""));
            data.addElement(formatDataToString((String)attributeMap.get("dc8884ba-2872-47bc-93dd-58a0934c3f3d"),""));
            data.addElement(formatDataToString((String)attributeMap.get("f95028a3-f825-456c-aeae-2e83c8e6a6a5"),""));
            data.addElement(formatDataToString((String)attributeMap.get("0e61915e-7c01-4f20-9c58-39396a5a68b0"),""));
            data.addElement(formatDataToString((String)attributeMap.get("699dce1a-0b1e-4b4e-be73-65af40f1886f"),""));
            data.addElement(formatDataToString((String)attributeMap.get("d1566b6d-056e-4736-8c88-32c231b5be78"),""));
            data.addElement(formatDataToString((String)attributeMap.get("f1af810a-3a3e-4110-9c9d-3ccfb9ef53a0"),""));
            data.addElement(formatDataToString((String)attributeMap.get("5839bea0-b66f-462d-aa6b-4cf4f1a8109d"),""));
            data.addElement(formatDataToString((String)attributeMap.get("17b82245-803d-4b95-85dd-3d30df819356"),""));
            if (_Mode.equals("roster")) {
                data.addElement(atndDisc[1]);
                data.addElement(atndDisc[3]);
            }
            data.addElement(String.valueOf(student.getRecnum()));
            data.addElement(String.valueOf(student.getRecnum()));
            data.addElement(student.getSchool());
            data.addElement(formatDataToString((String)attributeMap.get("94150c92-9c95-41e6-b084-bcc78546188d"),student.getSchool()));
            data.addElement(student.getSISSchool());
        }

        else if (testType==9) {
            // Test type 9 has groups of 7, 8, 8, 7 and 6 columns with no blanks, giving 36 score
            // columns: 56 in all, or 64 in roster mode with four deficits. Type 10 has the same
            // widths.
            data.addElement("");
            data.addElement(formatDataToString((String)attributeMap.get("d6a311c0-b8bd-4665-ab4c-f14a2ab0b5f9"),student.getDistrict()));
            data.addElement(formatDataToString((String)attributeMap.get("7d6dd58d-3a17-45c2-bd06-bb5956589ffc"),student.getSchool()));
            data.addElement(student.getFullLegalName());
            data.addElement(student.getSidno());
            data.addElement((showSASIDN && !singleStudentOnly  ? student.getStateid() : ""));
            data.addElement(exceptionality);
            data.addElement("");
            data.addElement((showSSAN ? student.getSSAN() : ""));
            data.addElement(orderBy);
            data.addElement(student.getBirthdate());
            data.addElement(getTestName(testType));
            data.addElement(testMonth);
            data.addElement(testYear);
            data.addElement(formatDataToString((String)attributeMap.get("6d37a102-919a-4b5a-b6da-a20ce25d9045"),student.getGrade()));
            if (_Mode.equals("roster")) {
                data.addElement(atndDisc[0]);
                data.addElement(atndDisc[2]);
            }
            data.addElement(formatDataToString((String)attributeMap.get("e875ef3a-295e-4353-ace5-ac39ea4b2f09"),""));
            data.addElement(formatDataToString((String)attributeMap.get("69e43bb0-0f52-441a-85fc-1521bc9cc2b8"),""));
            data.addElement(formatDataToString((String)attributeMap.get("c29ee5b3-94ec-4911-8eb6-ec6c04f939a0"),""));
            data.addElement(formatDataToString((String)attributeMap.get("05985f25-4671-414a-8eb2-1cfc869abead"),""));
            data.addElement(formatDataToString((String)attributeMap.get("15fc3a42-9a44-4353-a7ac-ec27566bca63"),""));
            data.addElement(formatDataToString((String)attributeMap.get("4054ec81-e49b-4b21-8408-57ce41960a02"),""));
            data.addElement(formatDataToString((String)attributeMap.get("d0246779-ddf3-4086-889e-260ef3478d0f"),""));
            // First-group deficit, with third argument 1, at index 24 in roster mode.
            if (_Mode.equals("roster")) {
                try {
                    String value = formatDataToString((String)attributeMap.get("d0246779-ddf3-4086-889e-260ef3478d0f"),"0");
                    int intscore = Integer.parseInt(value);
                    data.addElement(formatData(getDeficit(testType,intscore,1,formatDataToString((String)attributeMap.get("6d37a102-919a-4b5a-b6da-a20ce25d9045"),student.getGrade())),""));
                } catch (Exception e) {
                    data.addElement("");
                }
            }
            data.addElement(formatDataToString((String)attributeMap.get("c0b6bea4-a571-4faa-8dee-d562fc3a7f22"),""));
            data.addElement(formatDataToString((String)attributeMap.get("fe01c81e-5319-4e78-86be-41f4857bda0f"),""));
            data.addElement(formatDataToString((String)attributeMap.get("029505e1-a3e8-46a6-9ccc-71607b86d103"),""));
            data.addElement(formatDataToString((String)attributeMap.get("038b0fb7-a8b6-49ba-b76a-e5962c12500b"),""));
            data.addElement(formatDataToString((String)attributeMap.get("3a5ae434-421f-4f80-96ac-0a5d776e3cc9"),""));
            data.addElement(formatDataToString((String)attributeMap.get("177c5174-2dc3-4952-9f2a-0f8df2e8a444"),""));
            data.addElement(formatDataToString((String)attributeMap.get("20cb6b4e-f6c4-48a0-b54e-ea10b82122fb"),""));
            data.addElement(formatDataToString((String)attributeMap.get("c17b38c0-8ca5-45b1-bffb-db9cad50ac27"),""));
            // Second-group deficit, with third argument 3. Because this group has 8 columns, the
            // deficit sits at index 33 in roster mode, not 34 as in type 1.
            if (_Mode.equals("roster")) {
                try {
                    String value = formatDataToString((String)attributeMap.get("c17b38c0-8ca5-45b1-bffb-db9cad50ac27"),"0");
                    int intscore = Integer.parseInt(value);
                    data.addElement(formatData(getDeficit(testType,intscore,3,formatDataToString((String)attributeMap.get("6d37a102-919a-4b5a-b6da-a20ce25d9045"),student.getGrade())),""));
                } catch (Exception e) {
                    data.addElement("");
                }
            }
            data.addElement(formatDataToString((String)attributeMap.get("7cd8657e-966f-4041-ad85-b90619f7e4c7"),""));
            data.addElement(formatDataToString((String)attributeMap.get("750d5d0b-22ca-4da5-8baf-a276959a9b7d"),""));
            data.addElement(formatDataToString((String)attributeMap.get("af41a46a-5b94-4daa-a784-220c4ef116ba"),""));
            data.addElement(formatDataToString((String)attributeMap.get("dc64e8d4-e2f0-4408-b1db-362beb927510"),""));
            data.addElement(formatDataToString((String)attributeMap.get("04c9551c-977d-4241-a80d-0ab2c2d40b48"),""));
            data.addElement(formatDataToString((String)attributeMap.get("a029989d-2a92-4337-b6f5-ae2777588127"),""));
            data.addElement(formatDataToString((String)attributeMap.get("ee8bf99f-8383-47ed-b1b8-207d6fad16a6"),""));
            data.addElement(formatDataToString((String)attributeMap.get("b34fb55a-d9b4-43cb-b527-69edba2fe47c"),""));
            // Third-group deficit, with third argument 5, at index 42 in roster mode.
            if (_Mode.equals("roster")) {
                try {
                    String value = formatDataToString((String)attributeMap.get("b34fb55a-d9b4-43cb-b527-69edba2fe47c"),"0");
                    int intscore = Integer.parseInt(value);
                    data.addElement(formatData(getDeficit(testType,intscore,5,formatDataToString((String)attributeMap.get("6d37a102-919a-4b5a-b6da-a20ce25d9045"),student.getGrade())),""));
                } catch (Exception e) {
                    data.addElement("");
                }
            }
            data.addElement(formatDataToString((String)attributeMap.get("0cb9f458-8608-417c-88ab-ae1d6546ffc3"),""));
            data.addElement(formatDataToString((String)attributeMap.get("e62633e8-e995-4640-bc1e-11e213c66f57"),""));
            data.addElement(formatDataToString((String)attributeMap.get("7888ba7f-430b-42b2-99fc-3a317a0c96ee"),""));
            data.addElement(formatDataToString((String)attributeMap.get("f2110fbc-7101-4129-9353-5c8542b6fb4a"),""));
            data.addElement(formatDataToString((String)attributeMap.get("0451c236-c779-46e8-b336-4d9fcf83797f"),""));
            data.addElement(formatDataToString((String)attributeMap.get("cadb3796-f76d-481d-bb41-10ce82fe3ce5"),""));
            data.addElement(formatDataToString((String)attributeMap.get("060857ec-66c5-4b62-b719-b922852a291f"),""));
            // Fourth-group deficit, with third argument 4, at index 50 in roster mode.
            if (_Mode.equals("roster")) {
                try {
                    String value = formatDataToString((String)attributeMap.get("060857ec-66c5-4b62-b719-b922852a291f"),"0");
                    int intscore = Integer.parseInt(value);
                    data.addElement(formatData(getDeficit(testType,intscore,4,formatDataToString((String)attributeMap.get("6d37a102-919a-4b5a-b6da-a20ce25d9045"),student.getGrade())),""));
                } catch (Exception e) {
                    data.addElement("");
                }
            }
            data.addElement(formatDataToString((String)attributeMap.get("3c718075-3668-4bf0-bc94-f9b205aff2c5"),""));
            data.addElement(formatDataToString((String)attributeMap.get("f714cb98-2e2e-4a13-bdad-d9d82073e293"),""));
            data.addElement(formatDataToString((String)attributeMap.get("d9fe63de-ae49-498f-9ec7-fbf6a45b1aef"),""));
            data.addElement(formatDataToString((String)attributeMap.get("6ed591f4-2330-425e-a07a-a75e821c3eec"),""));
            data.addElement(formatDataToString((String)attributeMap.get("eddf12c0-2d24-45e2-ac59-e2f1efa95833"),""));
            data.addElement(formatDataToString((String)attributeMap.get("2543522e-71c5-4275-9932-00166c59c62a"),""));
            // In a type 9 roster row these are indexes 57 and 58.
            if (_Mode.equals("roster")) {
                data.addElement(atndDisc[1]);
                data.addElement(atndDisc[3]);
            }
            data.addElement(String.valueOf(student.getRecnum()));
            data.addElement(String.valueOf(student.getRecnum()));
            data.addElement(student.getSchool());
            data.addElement(formatDataToString((String)attributeMap.get("7d6dd58d-3a17-45c2-bd06-bb5956589ffc"),student.getSchool()));
            data.addElement(student.getSISSchool());
        }

        else if (testType==10) {
            // Test type 10 has the same 7, 8, 8, 7, 6 widths as type 9: 56 columns, or 64 in
            // roster mode.
            data.addElement("");
            data.addElement(formatDataToString((String)attributeMap.get("6f83a46f-78b9-4e6f-8720-4527fef81a0a"),student.getDistrict()));
            data.addElement(formatDataToString((String)attributeMap.get("5355083d-c28f-4a20-b15e-2aabd3b3e214"),student.getSchool()));
            data.addElement(student.getFullLegalName());
            data.addElement(student.getSidno());
            data.addElement((showSASIDN && !singleStudentOnly  ? student.getStateid() : ""));
            data.addElement(exceptionality);
            data.addElement("");
            data.addElement((showSSAN ? student.getSSAN() : ""));
            data.addElement(orderBy);
            data.addElement(student.getBirthdate());
            data.addElement(getTestName(testType));
            data.addElement(testMonth);
            data.addElement(testYear);
            data.addElement(formatDataToString((String)attributeMap.get("c6437c94-a02d-4f2a-a3ce-50511a5c55f3"),student.getGrade()));
            if (_Mode.equals("roster")) {
                data.addElement(atndDisc[0]);
                data.addElement(atndDisc[2]);
            }
            data.addElement(formatDataToString((String)attributeMap.get("64ad0df9-fe90-46fd-a608-5a2cac7993fc"),""));
            data.addElement(formatDataToString((String)attributeMap.get("cc3d1a25-bb0c-4b1a-b31a-9380d1853e43"),""));
            data.addElement(formatDataToString((String)attributeMap.get("366ce709-93c5-4e88-8d0f-c16785f2128e"),""));
            data.addElement(formatDataToString((String)attributeMap.get("05cb44f8-8850-4a13-92ad-0456fcc30ff6"),""));
            data.addElement(formatDataToString((String)attributeMap.get("a2b911c8-72c5-4e04-8008-84238db0b936"),""));
            data.addElement(formatDataToString((String)attributeMap.get("4fe2f16c-74be-4b9c-a608-2c03524a25ca"),""));
            data.addElement(formatDataToString((String)attributeMap.get("79778ebf-240f-44e6-837a-2f4858be1bc1"),""));
            // First-group deficit, with third argument 1, at index 24 in roster mode.
            if (_Mode.equals("roster")) {
                try {
                    String value = formatDataToString((String)attributeMap.get("79778ebf-240f-44e6-837a-2f4858be1bc1"),"0");
                    int intscore = Integer.parseInt(value);
                    data.addElement(formatData(getDeficit(testType,intscore,1,formatDataToString((String)attributeMap.get("c6437c94-a02d-4f2a-a3ce-50511a5c55f3"),student.getGrade())),""));
                } catch (Exception e) {
                    data.addElement("");
                }
            }
            data.addElement(formatDataToString((String)attributeMap.get("218fd865-1ea7-4dfc-8045-fbeed2dd6876"),""));
            data.addElement(formatDataToString((String)attributeMap.get("e2bba24f-0e20-4bbb-a519-2c2c227f8513"),""));
            data.addElement(formatDataToString((String)attributeMap.get("aa5764de-7f84-4556-9237-d36dd5116797"),""));
            data.addElement(formatDataToString((String)attributeMap.get("abc0783f-774a-49a8-9dbd-903d5ab1d12c"),""));
            data.addElement(formatDataToString((String)attributeMap.get("e92fa442-f9b5-4a41-98e9-502e508c0429"),""));
            data.addElement(formatDataToString((String)attributeMap.get("f91a76c2-4eec-4bf5-a18b-5370c9c2ddc3"),""));
            data.addElement(formatDataToString((String)attributeMap.get("cf5d3d0d-9a8a-4070-818f-f663f5a2f00d"),""));
            data.addElement(formatDataToString((String)attributeMap.get("a2632ed9-1d7e-4898-98db-9c2150b55305"),""));
            // Second-group deficit, with third argument 3, at index 33 in roster mode.
            if (_Mode.equals("roster")) {
                try {
                    String value = formatDataToString((String)attributeMap.get("a2632ed9-1d7e-4898-98db-9c2150b55305"),"0");
                    int intscore = Integer.parseInt(value);
                    data.addElement(formatData(getDeficit(testType,intscore,3,formatDataToString((String)attributeMap.get("c6437c94-a02d-4f2a-a3ce-50511a5c55f3"),student.getGrade())),""));
                } catch (Exception e) {
                    data.addElement("");
                }
            }
            data.addElement(formatDataToString((String)attributeMap.get("207d62a0-9ded-43cc-9755-d70dcee4873c"),""));
            data.addElement(formatDataToString((String)attributeMap.get("4f288244-8209-4fbf-800d-c130a7946195"),""));
            data.addElement(formatDataToString((String)attributeMap.get("41eeaf5b-73a4-4e2d-88da-ca370aa0ee60"),""));
            data.addElement(formatDataToString((String)attributeMap.get("b8cc35ec-1bc1-4901-bd49-29433c265404"),""));
            data.addElement(formatDataToString((String)attributeMap.get("9438f5f3-066e-44e1-9c41-7a301f594c96"),""));
            data.addElement(formatDataToString((String)attributeMap.get("7fa313c7-f6e6-4311-9c2b-a496cea9cc63"),""));
            data.addElement(formatDataToString((String)attributeMap.get("82982026-b72e-454a-9f4b-d6bccdd4b3c8"),""));
            data.addElement(formatDataToString((String)attributeMap.get("8eb52974-8b99-4e54-b8d4-9fec8599db56"),""));
            // Third-group deficit, with third argument 5, at index 42 in roster mode.
            if (_Mode.equals("roster")) {
                try {
                    String value = formatDataToString((String)attributeMap.get("8eb52974-8b99-4e54-b8d4-9fec8599db56"),"0");
                    int intscore = Integer.parseInt(value);
                    data.addElement(formatData(getDeficit(testType,intscore,5,formatDataToString((String)attributeMap.get("c6437c94-a02d-4f2a-a3ce-50511a5c55f3"),student.getGrade())),""));
                } catch (Exception e) {
                    data.addElement("");
                }
            }
            data.addElement(formatDataToString((String)attributeMap.get("b6674a38-d6d6-4255-bc36-4f24561d1f2c"),""));
            data.addElement(formatDataToString((String)attributeMap.get("154c9c9f-50c3-4fc9-b55f-643fd5112e8d"),""));
            data.addElement(formatDataToString((String)attributeMap.get("cf143591-caeb-4b71-a711-aa47f63b2444"),""));
            data.addElement(formatDataToString((String)attributeMap.get("2366da15-1c3f-47f5-9c94-22c507697d12"),""));
            data.addElement(formatDataToString((String)attributeMap.get("c679cc1e-6f7d-4810-9532-3239e298318e"),""));
            data.addElement(formatDataToString((String)attributeMap.get("4e553cbb-51d0-4a94-8295-d70117da5865"),""));
            data.addElement(formatDataToString((String)attributeMap.get("16961e27-f25d-4d72-be51-51a6c24edae9"),""));
            // Fourth-group deficit, with third argument 4, at index 50 in roster mode.
            if (_Mode.equals("roster")) {
                try {
                    String value = formatDataToString((String)attributeMap.get("16961e27-f25d-4d72-be51-51a6c24edae9"),"0");
                    int intscore = Integer.parseInt(value);
                    data.addElement(formatData(getDeficit(testType,intscore,4,formatDataToString((String)attributeMap.get("c6437c94-a02d-4f2a-a3ce-50511a5c55f3"),student.getGrade())),""));
                } catch (Exception e) {
                    data.addElement("");
                }
            }
            data.addElement(formatDataToString((String)attributeMap.get("848656a3-83bc-42c4-a13e-ac2c2433b916"),""));
            data.addElement(formatDataToString((String)attributeMap.get("996f0e50-26ec-4de7-a10e-9e494d484674"),""));
            data.addElement(formatDataToString((String)attributeMap.get("7af044d6-8fd5-4ca8-8f6b-13c5a35dacb1"),""));
            data.addElement(formatDataToString((String)attributeMap.get("644d44fc-ea8d-4f24-b3a4-ac541cac4d3e"),""));
            data.addElement(formatDataToString((String)attributeMap.get("2af80cb4-8352-4c0e-9a3f-36b220dd720d"),""));
            data.addElement(formatDataToString((String)attributeMap.get("905402f4-8d66-42b0-9701-f45db6c84481"),""));
            if (_Mode.equals("roster")) {
                data.addElement(atndDisc[1]);
                data.addElement(atndDisc[3]);
            }
            data.addElement(String.valueOf(student.getRecnum()));
            data.addElement(String.valueOf(student.getRecnum()));
            data.addElement(student.getSchool());
            data.addElement(formatDataToString((String)attributeMap.get("5355083d-c28f-4a20-b15e-2aabd3b3e214"),student.getSchool()));
            data.addElement(student.getSISSchool());
        }


        else if (testType==25) {
            // Test type 25 has 15 score columns and no deficits: 35 in all, 39 in roster mode.
            data.addElement("");
            data.addElement(formatDataToString((String)attributeMap.get("a8be0360-8583-4f87-b1c1-753f34e75580"),student.getDistrict()));
            data.addElement(formatDataToString((String)attributeMap.get("db70ef14-cd8f-47ab-b410-9c3b22a07f5f"),student.getSchool()));
            data.addElement(student.getFullLegalName());
            data.addElement(student.getSidno());
            data.addElement((showSASIDN && !singleStudentOnly  ? student.getStateid() : ""));
            data.addElement(exceptionality);
            data.addElement("");
            data.addElement((showSSAN ? student.getSSAN() : ""));
            data.addElement(orderBy);
            data.addElement(student.getBirthdate());
            data.addElement(getTestName(testType));
            data.addElement(testMonth);
            data.addElement(testYear);
            data.addElement(formatDataToString((String)attributeMap.get("c6252349-0938-42c9-96c0-6bd9541f5025"),student.getGrade()));
            if (_Mode.equals("roster")) {
                data.addElement(atndDisc[0]);
                data.addElement(atndDisc[2]);
            }
            data.addElement(formatDataToString((String)attributeMap.get("447e56fd-9b6f-4e8f-9f90-635e3a9d032b"),""));
            data.addElement(formatDataToString((String)attributeMap.get("82648b7f-6c4a-4d63-b420-8213dd0f80cc"),""));
            data.addElement(formatDataToString((String)attributeMap.get("ba03a160-3083-4136-b6ac-034e15e31579"),""));
            data.addElement(formatDataToString((String)attributeMap.get("e30a971a-8c49-484f-8850-f3cb463c3617"),""));
            data.addElement(formatDataToString((String)attributeMap.get("a3584572-6652-4100-b983-ac44a0f1e2a7"),""));
            data.addElement(formatDataToString((String)attributeMap.get("37236755-6bf5-4b90-bbd4-883a600ac52f"),""));
            data.addElement(formatDataToString((String)attributeMap.get("4aea69b6-e5e7-47e5-8af1-8cf1198357d0"),""));
            data.addElement(formatDataToString((String)attributeMap.get("4af593ca-62a6-471d-9d97-f12b61c43522"),""));
            data.addElement(formatDataToString((String)attributeMap.get("57cd8d37-d9bc-4bde-b715-d2a520d2a7bd"),""));
            data.addElement(formatDataToString((String)attributeMap.get("ee44feea-5e5a-4d7d-b043-974167bbdf11"),""));
            data.addElement(formatDataToString((String)attributeMap.get("a7bfddd6-4047-4f0e-817a-0bfde8914aab"),""));
            data.addElement(formatDataToString((String)attributeMap.get("c23a55e8-117a-43f3-9e42-32b532cd7cc2"),""));
            data.addElement(formatDataToString((String)attributeMap.get("a5bd98b7-b703-4047-a371-c052c8039afe"),""));
            data.addElement(formatDataToString((String)attributeMap.get("94a702d8-e8bc-44e0-9a0c-21d87077ce5a"),""));
            data.addElement(formatDataToString((String)attributeMap.get("95eadd53-dd6e-458d-b37c-b364b4839314"),""));
            if (_Mode.equals("roster")) {
                data.addElement(atndDisc[1]);
                data.addElement(atndDisc[3]);
            }
            data.addElement(String.valueOf(student.getRecnum()));
            data.addElement(String.valueOf(student.getRecnum()));
            data.addElement(student.getSchool());
            data.addElement(formatDataToString((String)attributeMap.get("db70ef14-cd8f-47ab-b410-9c3b22a07f5f"),student.getSchool()));
            data.addElement(student.getSISSchool());
        }

        else if (testType==2) {
            // Test type 2 has the same 7, 9, 18, 7, 5 layout as type 1: 66 columns, or 74 in
            // roster mode.
            data.addElement("");
            data.addElement(formatDataToString((String)attributeMap.get("0b26453d-c865-433b-b328-f5f0015443b5"),student.getDistrict()));
            data.addElement(formatDataToString((String)attributeMap.get("35a312cd-db03-43df-93c2-6b96f03eaf93"),student.getSchool()));
            data.addElement(student.getFullLegalName());
            data.addElement(student.getSidno());
            data.addElement((showSASIDN && !singleStudentOnly  ? student.getStateid() : ""));
            data.addElement(exceptionality);
            data.addElement("");
            data.addElement((showSSAN ? student.getSSAN() : ""));
            data.addElement(orderBy);
            data.addElement(student.getBirthdate());
            data.addElement(getTestName(testType));
            data.addElement(testMonth);
            data.addElement(testYear);
            data.addElement(formatDataToString((String)attributeMap.get("60e4a5f8-f8c4-4765-a567-f53dabc2cadc"),student.getGrade()));
            if (_Mode.equals("roster")) {
                data.addElement(atndDisc[0]);
                data.addElement(atndDisc[2]);
            }
            data.addElement(formatDataToString((String)attributeMap.get("ce999597-1b1a-4929-9079-c72a17d22f01"),""));
            data.addElement(formatDataToString((String)attributeMap.get("03aab679-57b5-4a46-b001-b4d44b0fa58c"),""));
            data.addElement(formatDataToString((String)attributeMap.get("08c85221-e7ee-4fb0-9ee6-1f12d682736b"),""));
            data.addElement(formatDataToString((String)attributeMap.get("ad49662e-d038-4fde-a57f-17b9a2b45e5b"),""));
            data.addElement(formatDataToString((String)attributeMap.get("aca70e69-6592-416e-ae7a-978e8d852571"),""));
            data.addElement(formatDataToString((String)attributeMap.get("04fd3409-109b-4bb4-ad4b-d07b2c9744b4"),""));
            data.addElement(formatDataToString((String)attributeMap.get("37696ba4-fefb-4ba6-bda7-358c395b88c4"),""));
            // First-group deficit, with third argument 1, at index 24 in roster mode.
            if (_Mode.equals("roster")) {
                try {
                    String value = formatDataToString((String)attributeMap.get("37696ba4-fefb-4ba6-bda7-358c395b88c4"),"0");
                    int intscore = Integer.parseInt(value);
                    data.addElement(formatData(getDeficit(testType,intscore,1,formatDataToString((String)attributeMap.get("60e4a5f8-f8c4-4765-a567-f53dabc2cadc"),student.getGrade())),""));
                } catch (Exception e) {
                    data.addElement("");
                }
            }
            data.addElement(formatDataToString((String)attributeMap.get("288e688f-84f6-4bbf-94e6-b1633bd8dbe4"),""));
            data.addElement(formatDataToString((String)attributeMap.get("621a8945-47f6-4c7b-a57c-dbfb4b3bd06c"),""));
            data.addElement(formatDataToString((String)attributeMap.get("9d253c9d-e496-4894-840d-49bf56d11739"),""));
            data.addElement(formatDataToString((String)attributeMap.get("a36d49a9-8f2e-48ff-87d4-374a07802bdd"),""));
            // A blank inside the second group keeps it at 9 columns.
            data.addElement("");
            data.addElement(formatDataToString((String)attributeMap.get("db5ccac7-050c-4f51-9cee-e917840dab5f"),""));
            data.addElement(formatDataToString((String)attributeMap.get("1728e495-7d4f-4059-8b4d-e67ca38eed99"),""));
            data.addElement(formatDataToString((String)attributeMap.get("216c9aff-08d8-4eb8-9c37-a12196bf4c4e"),""));
            data.addElement(formatDataToString((String)attributeMap.get("12862f3d-6ae7-4c8b-8e42-c2c643146e78"),""));
            // Second-group deficit, with third argument 3, at index 34 in roster mode.
            if (_Mode.equals("roster")) {
                try {
                    String value = formatDataToString((String)attributeMap.get("12862f3d-6ae7-4c8b-8e42-c2c643146e78"),"0");
                    int intscore = Integer.parseInt(value);
                    data.addElement(formatData(getDeficit(testType,intscore,3,formatDataToString((String)attributeMap.get("60e4a5f8-f8c4-4765-a567-f53dabc2cadc"),student.getGrade())),""));
                } catch (Exception e) {
                    data.addElement("");
                }
            }
            data.addElement(formatDataToString((String)attributeMap.get("d5fa329a-039b-46db-9e8a-d5efb39ea636"),""));
            data.addElement(formatDataToString((String)attributeMap.get("6a507ac0-8356-4b4d-9577-d3736a4054d2"),""));
            data.addElement(formatDataToString((String)attributeMap.get("365bb130-97b5-4b27-ad9c-d8dd02202e6d"),""));
            data.addElement(formatDataToString((String)attributeMap.get("322dc362-baea-4cc2-ba38-7942dba3c3d6"),""));
            data.addElement(formatDataToString((String)attributeMap.get("7aa62e6b-b1f9-46c5-81c4-0515196aa673"),""));
            data.addElement(formatDataToString((String)attributeMap.get("be70e48a-acd6-4136-9584-ef341f5126be"),""));
            data.addElement(formatDataToString((String)attributeMap.get("e6870b32-8347-459f-bead-52ff1109c823"),""));
            // Ten blanks pad the third group to 18 columns.
            data.addElement("");
            data.addElement("");
            data.addElement("");
            data.addElement("");
            data.addElement("");
            data.addElement("");
            data.addElement("");
            data.addElement("");
            data.addElement("");
            data.addElement("");
            data.addElement(formatDataToString((String)attributeMap.get("922486db-d18b-43d1-889c-8d20e46c0409"),""));
            // Third-group deficit, with third argument 5, at index 53 in roster mode.
            if (_Mode.equals("roster")) {
                try {
                    String value = formatDataToString((String)attributeMap.get("922486db-d18b-43d1-889c-8d20e46c0409"),"0");
                    int intscore = Integer.parseInt(value);
                    data.addElement(formatData(getDeficit(testType,intscore,5,formatDataToString((String)attributeMap.get("60e4a5f8-f8c4-4765-a567-f53dabc2cadc"),student.getGrade())),""));
                } catch (Exception e) {
                    data.addElement("");
                }
            }
            data.addElement(formatDataToString((String)attributeMap.get("c04cb61c-99c4-4a5e-8cd5-090c5ab969e0"),""));
            data.addElement(formatDataToString((String)attributeMap.get("ddfde73a-0667-4e5d-8145-f41bafddebc7"),""));
            data.addElement(formatDataToString((String)attributeMap.get("2879a000-85a5-4d71-9487-3cf09f8c0418"),""));
            data.addElement(formatDataToString((String)attributeMap.get("b751b58d-5c4b-401b-a4f5-fe5d5782e180"),""));
            data.addElement(formatDataToString((String)attributeMap.get("136cdd56-b9ce-420b-94aa-f8e1b22510c1"),""));
            data.addElement(formatDataToString((String)attributeMap.get("fb06aed4-5dc4-4828-b8b4-615caf408c6c"),""));
            data.addElement(formatDataToString((String)attributeMap.get("1948cb2a-2b11-4195-87ad-36eccbff22c2"),""));
            // Fourth-group deficit, with third argument 4, at index 61 in roster mode.
            if (_Mode.equals("roster")) {
                try {
                    String value = formatDataToString((String)attributeMap.get("1948cb2a-2b11-4195-87ad-36eccbff22c2"),"0");
                    int intscore = Integer.parseInt(value);
                    data.addElement(formatData(getDeficit(testType,intscore,4,formatDataToString((String)attributeMap.get("60e4a5f8-f8c4-4765-a567-f53dabc2cadc"),student.getGrade())),""));
                } catch (Exception e) {
                    data.addElement("");
                }
            }
            data.addElement(formatDataToString((String)attributeMap.get("ef3513c5-8a70-4c5a-be4e-66422e196290"),""));
            data.addElement(formatDataToString((String)attributeMap.get("a7010b04-de29-4ca6-abe1-dc51c540cae0"),""));
            data.addElement(formatDataToString((String)attributeMap.get("8cf86e43-5383-409a-8ad7-3b700783f1d2"),""));
            data.addElement(formatDataToString((String)attributeMap.get("9316c994-ccc3-4f31-bd97-352f0814ff06"),""));
            data.addElement(formatDataToString((String)attributeMap.get("5acdf5e9-8ccd-4eb3-9b7c-856a640398db"),""));
            if (_Mode.equals("roster")) {
                data.addElement(atndDisc[1]);
                data.addElement(atndDisc[3]);
            }
            data.addElement(String.valueOf(student.getRecnum()));
            data.addElement(String.valueOf(student.getRecnum()));
            data.addElement(student.getSchool());
            data.addElement(formatDataToString((String)attributeMap.get("35a312cd-db03-43df-93c2-6b96f03eaf93"),student.getSchool()));
            data.addElement(student.getSISSchool());
        }

        else if (testType==21) {
            // Test type 21 has the same 46-column score layout as type 1: 66 columns, or 74 in
            // roster mode.
            data.addElement("");
            data.addElement(formatDataToString((String)attributeMap.get("a1e7675b-8118-4dda-8ad2-6465ed0f344e"),student.getDistrict()));
            data.addElement(formatDataToString((String)attributeMap.get("c6d1c4b2-f0fb-4a5f-91d8-58c50b06068b"),student.getSchool()));
            data.addElement(student.getFullLegalName());
            data.addElement(student.getSidno());
            data.addElement((showSASIDN && !singleStudentOnly  ? student.getStateid() : ""));
            data.addElement(exceptionality);
            data.addElement("");
            data.addElement((showSSAN ? student.getSSAN() : ""));
            data.addElement(orderBy);
            data.addElement(student.getBirthdate());
            data.addElement(getTestName(testType));
            data.addElement(testMonth);
            data.addElement(testYear);
            data.addElement(formatDataToString((String)attributeMap.get("bf93f354-63a6-4665-9508-2e37945678b9"),student.getGrade()));
            if (_Mode.equals("roster")) {
                data.addElement(atndDisc[0]);
                data.addElement(atndDisc[2]);
            }
            data.addElement(formatDataToString((String)attributeMap.get("0d2abc90-f351-4caf-8b1d-9f181c76aa43"),""));
            data.addElement(formatDataToString((String)attributeMap.get("6dd63cbe-6b4b-417e-b946-90d4583f53c4"),""));
            data.addElement(formatDataToString((String)attributeMap.get("fb72b1ca-edf8-454f-9a1d-2e166aacad12"),""));
            data.addElement(formatDataToString((String)attributeMap.get("f34c2695-9563-4203-a004-9745e34697d1"),""));
            data.addElement(formatDataToString((String)attributeMap.get("4f3beeea-f143-4c61-8917-48e0254fa35c"),""));
            data.addElement(formatDataToString((String)attributeMap.get("a25a6571-3d99-49b1-aaff-80ea06834953"),""));
            data.addElement(formatDataToString((String)attributeMap.get("5ecad880-d469-4066-8c96-4a8525097d20"),""));
            // First-group deficit, with third argument 1, at index 24 in roster mode.
            if (_Mode.equals("roster")) {
                try {
                    String value = formatDataToString((String)attributeMap.get("5ecad880-d469-4066-8c96-4a8525097d20"),"0");
                    int intscore = Integer.parseInt(value);
                    data.addElement(formatData(getDeficit(testType,intscore,1,formatDataToString((String)attributeMap.get("bf93f354-63a6-4665-9508-2e37945678b9"),student.getGrade())),""));
                } catch (Exception e) {
                    data.addElement("");
                }
            }
            data.addElement(formatDataToString((String)attributeMap.get("7d69ec13-1d90-4b96-997f-12b4e3b13fe0"),""));
            data.addElement(formatDataToString((String)attributeMap.get("1c0cfd35-abc6-46d2-a83e-1dc12d0d6cf0"),""));
            data.addElement(formatDataToString((String)attributeMap.get("e504963b-1737-4045-8369-ddd6c54befd0"),""));
            data.addElement(formatDataToString((String)attributeMap.get("5f32ff34-5464-4a00-bef6-9a03f64d0b49"),""));
            // A blank inside the second group keeps it at 9 columns.
            data.addElement("");
            data.addElement(formatDataToString((String)attributeMap.get("9fa29109-8e82-488f-bc7e-8b462ec093a8"),""));
            data.addElement(formatDataToString((String)attributeMap.get("ac9e933a-f412-4e66-a662-79211f44fd05"),""));
            data.addElement(formatDataToString((String)attributeMap.get("fba9c1c9-f0ab-4ea7-9382-e79cf2f1e118"),""));
            data.addElement(formatDataToString((String)attributeMap.get("95c0a3be-baf6-4f06-994c-99bf1b1efb11"),""));
            // Second-group deficit, with third argument 3, at index 34 in roster mode.
            if (_Mode.equals("roster")) {
                try {
                    String value = formatDataToString((String)attributeMap.get("95c0a3be-baf6-4f06-994c-99bf1b1efb11"),"0");
                    int intscore = Integer.parseInt(value);
                    data.addElement(formatData(getDeficit(testType,intscore,3,formatDataToString((String)attributeMap.get("bf93f354-63a6-4665-9508-2e37945678b9"),student.getGrade())),""));
                } catch (Exception e) {
                    data.addElement("");
                }
            }
            // One score, six blanks, five scores, five blanks and one score make this group 18
            // columns.
            data.addElement(formatDataToString((String)attributeMap.get("8c9b55ea-f202-4cb2-9ea3-fc662dcdc7aa"),""));
            data.addElement("");
            data.addElement("");
            data.addElement("");
            data.addElement("");
            data.addElement("");
            data.addElement("");
            data.addElement(formatDataToString((String)attributeMap.get("c6c08c7d-252b-4ae5-961d-86514ca2f052"),""));
            data.addElement(formatDataToString((String)attributeMap.get("41869825-cb90-476a-836b-3bd1e305fe2e"),""));
            data.addElement(formatDataToString((String)attributeMap.get("a27fc1a9-69ee-4780-a6f8-f4994e7af066"),""));
            data.addElement(formatDataToString((String)attributeMap.get("4224900b-6309-4057-a55c-f90b89fdbacf"),""));
            data.addElement(formatDataToString((String)attributeMap.get("671dae9a-e6c4-43ca-8e26-53fd461c9d02"),""));
            data.addElement("");
            data.addElement("");
            data.addElement("");
            data.addElement("");
            data.addElement("");
            data.addElement(formatDataToString((String)attributeMap.get("08694f17-ee7f-472b-b2c4-a1d9e5dd6cab"),""));
            // Third-group deficit, with third argument 5, at index 53 in roster mode.
            if (_Mode.equals("roster")) {
                try {
                    String value = formatDataToString((String)attributeMap.get("08694f17-ee7f-472b-b2c4-a1d9e5dd6cab"),"0");
                    int intscore = Integer.parseInt(value);
                    data.addElement(formatData(getDeficit(testType,intscore,5,formatDataToString((String)attributeMap.get("bf93f354-63a6-4665-9508-2e37945678b9"),student.getGrade())),""));
                } catch (Exception e) {
                    data.addElement("");
                }
            }
            data.addElement(formatDataToString((String)attributeMap.get("ad5ec325-427a-4c05-ac05-683e7e94ae03"),""));
            data.addElement(formatDataToString((String)attributeMap.get("ef45a730-9391-45f4-b553-44feeb50011a"),""));
            data.addElement(formatDataToString((String)attributeMap.get("dd38e968-3451-46e1-b14b-8fcd0f7f26f7"),""));
            data.addElement(formatDataToString((String)attributeMap.get("1da945a1-eb5c-4bee-a7d2-79aba73ace94"),""));
            data.addElement(formatDataToString((String)attributeMap.get("ab02f0f7-3b48-4b2c-8da8-945c0c3eb58c"),""));
            data.addElement(formatDataToString((String)attributeMap.get("11adf890-1291-4b03-a44c-7e1e7597772b"),""));
            data.addElement(formatDataToString((String)attributeMap.get("2dabe9e4-dc4b-46d7-a7d5-e03f5e959383"),""));
            // Fourth-group deficit, with third argument 4, at index 61 in roster mode.
            if (_Mode.equals("roster")) {
                try {
                    String value = formatDataToString((String)attributeMap.get("2dabe9e4-dc4b-46d7-a7d5-e03f5e959383"),"0");
                    int intscore = Integer.parseInt(value);
                    data.addElement(formatData(getDeficit(testType,intscore,4,formatDataToString((String)attributeMap.get("bf93f354-63a6-4665-9508-2e37945678b9"),student.getGrade())),""));
                } catch (Exception e) {
                    data.addElement("");
                }
            }
            data.addElement(formatDataToString((String)attributeMap.get("17a53bdf-85e7-482e-baf7-43735a1f252b"),""));
            data.addElement(formatDataToString((String)attributeMap.get("b2fa7718-e6cb-4188-ad9a-25437ee3ca89"),""));
            data.addElement(formatDataToString((String)attributeMap.get("7c3390a3-bf5a-4bf3-8fd7-6e7f404264e6"),""));
            data.addElement(formatDataToString((String)attributeMap.get("317e54f6-8e73-4d22-bda6-0f8b4a33e7d8"),""));
            data.addElement(formatDataToString((String)attributeMap.get("1e575c84-09f8-49c4-8bcc-e51a685c695b"),""));
            if (_Mode.equals("roster")) {
                data.addElement(atndDisc[1]);
                data.addElement(atndDisc[3]);
            }
            data.addElement(String.valueOf(student.getRecnum()));
            data.addElement(String.valueOf(student.getRecnum()));
            data.addElement(student.getSchool());
            data.addElement(formatDataToString((String)attributeMap.get("c6d1c4b2-f0fb-4a5f-91d8-58c50b06068b"),student.getSchool()));
            data.addElement(student.getSISSchool());
        }

        else if (testType==22) {
            // Test type 22 has the same 46-column score layout as type 1 and, like type 24, opens
            // its first group with two blanks.
            data.addElement("");
            data.addElement(formatDataToString((String)attributeMap.get("821ad5a8-b1ee-47f4-9adf-3fc840ff4f61"),student.getDistrict()));
            data.addElement(formatDataToString((String)attributeMap.get("9f137fed-fe85-4bbc-b9b6-406176b36520"),student.getSchool()));
            data.addElement(student.getFullLegalName());
            data.addElement(student.getSidno());
            data.addElement((showSASIDN && !singleStudentOnly  ? student.getStateid() : ""));
            data.addElement(exceptionality);
            data.addElement("");
            data.addElement((showSSAN ? student.getSSAN() : ""));
            data.addElement(orderBy);
            data.addElement(student.getBirthdate());
            data.addElement(getTestName(testType));
            data.addElement(testMonth);
            data.addElement(testYear);
            data.addElement(formatDataToString((String)attributeMap.get("fe9fd414-f952-47da-8d29-143951e68c4a"),student.getGrade()));
            if (_Mode.equals("roster")) {
                data.addElement(atndDisc[0]);
                data.addElement(atndDisc[2]);
            }
            data.addElement("");
            data.addElement("");
            data.addElement(formatDataToString((String)attributeMap.get("210ef0b7-e1ad-466e-8296-c93a1bd07500"),""));
            data.addElement(formatDataToString((String)attributeMap.get("f093e581-f379-42d3-aa19-d801ace00840"),""));
            data.addElement(formatDataToString((String)attributeMap.get("40f1ba16-cfc9-4d5f-800f-ced01e1cdfd6"),""));
            data.addElement(formatDataToString((String)attributeMap.get("26ef3dac-e93c-4ef4-afca-b88bbe26f3ed"),""));
            data.addElement(formatDataToString((String)attributeMap.get("46b0e541-b9b0-4901-95cd-917285b541d8"),""));
            // First-group deficit, with third argument 1, at index 24 in roster mode.
            if (_Mode.equals("roster")) {
                try {
                    String value = formatDataToString((String)attributeMap.get("46b0e541-b9b0-4901-95cd-917285b541d8"),"0");
                    int intscore = Integer.parseInt(value);
                    data.addElement(formatData(getDeficit(testType,intscore,1,formatDataToString((String)attributeMap.get("fe9fd414-f952-47da-8d29-143951e68c4a"),student.getGrade())),""));
                } catch (Exception e) {
                    data.addElement("");
                }
            }
            data.addElement(formatDataToString((String)attributeMap.get("73a82784-6500-4a85-9d4e-d0778542ad2d"),""));
            data.addElement(formatDataToString((String)attributeMap.get("693deda8-0690-44f0-a1c4-62ea0956e939"),""));
            data.addElement(formatDataToString((String)attributeMap.get("dba2b1bf-58a7-4325-a635-3375169bf801"),""));
            data.addElement(formatDataToString((String)attributeMap.get("ceae5557-ac98-4e8f-979f-ea0118f6239c"),""));
            data.addElement(formatDataToString((String)attributeMap.get("63bc8f14-05c9-451a-aa33-3eb8c8bc362c"),""));
            // Three blanks between the fifth score and the last score keep this group at 9
            // columns.
            data.addElement("");
            data.addElement("");
            data.addElement("");
            data.addElement(formatDataToString((String)attributeMap.get("70c0c416-d92a-4702-a0ca-459f29e28890"),""));
            // Second-group deficit, with third argument 3, at index 34 in roster mode.
            if (_Mode.equals("roster")) {
                try {
                    String value = formatDataToString((String)attributeMap.get("70c0c416-d92a-4702-a0ca-459f29e28890"),"0");
                    int intscore = Integer.parseInt(value);
                    data.addElement(formatData(getDeficit(testType,intscore,3,formatDataToString((String)attributeMap.get("fe9fd414-f952-47da-8d29-143951e68c4a"),student.getGrade())),""));
                } catch (Exception e) {
                    data.addElement("");
                }
            }
            data.addElement(formatDataToString((String)attributeMap.get("6b60b86d-6165-4546-b109-29e0be29f225"),""));
            // One score, six blanks, eight scores, two blanks and one score make this group 18
            // columns.
            data.addElement("");
            data.addElement("");
            data.addElement("");
            data.addElement("");
            data.addElement("");
            data.addElement("");
            data.addElement(formatDataToString((String)attributeMap.get("fcb9d868-da06-4f35-bbac-fdaca1242f95"),""));
            data.addElement(formatDataToString((String)attributeMap.get("fe6509eb-31a3-449b-8bcc-9a90dbfab384"),""));
            data.addElement(formatDataToString((String)attributeMap.get("711e990c-ba5c-40d2-8df0-595c53db2184"),""));
            data.addElement(formatDataToString((String)attributeMap.get("6aea7e24-cd7c-458d-bf5b-032a124a6407"),""));
            data.addElement(formatDataToString((String)attributeMap.get("693813a9-0d2a-4f86-97c8-e344c915b3af"),""));
            data.addElement(formatDataToString((String)attributeMap.get("ee02fb78-bb35-49e8-9fe9-5b9e0635a443"),""));
            data.addElement(formatDataToString((String)attributeMap.get("04569805-004f-4b8d-a88a-e6087149f16e"),""));
            data.addElement(formatDataToString((String)attributeMap.get("2c310f41-2cec-493f-b604-9d6c079598e6"),""));
            data.addElement("");
            data.addElement("");
            data.addElement(formatDataToString((String)attributeMap.get("4932487f-10c6-40cf-993e-05a9f60aac8b"),""));
            // Third-group deficit, with third argument 5, at index 53 in roster mode.
            if (_Mode.equals("roster")) {
                try {
                    String value = formatDataToString((String)attributeMap.get("4932487f-10c6-40cf-993e-05a9f60aac8b"),"0");
                    int intscore = Integer.parseInt(value);
                    data.addElement(formatData(getDeficit(testType,intscore,5,formatDataToString((String)attributeMap.get("fe9fd414-f952-47da-8d29-143951e68c4a"),student.getGrade())),""));
                } catch (Exception e) {
                    data.addElement("");
                }
            }
            data.addElement(formatDataToString((String)attributeMap.get("89896ae1-70c5-4db4-baf4-a65d6fdca058"),""));
            data.addElement(formatDataToString((String)attributeMap.get("f2223d57-670a-44ed-aac8-7865d69154c5"),""));
            data.addElement(formatDataToString((String)attributeMap.get("7085377b-ffaa-4f89-bd12-261fc02850e4"),""));
            data.addElement(formatDataToString((String)attributeMap.get("366fec65-f253-47cd-90d7-434233bab479"),""));
            data.addElement(formatDataToString((String)attributeMap.get("09d19a71-c64f-4368-94ef-22f9e350ca31"),""));
            data.addElement(formatDataToString((String)attributeMap.get("cd3550f7-0756-46be-82f8-a622b3b5b95e"),""));
            data.addElement(formatDataToString((String)attributeMap.get("acde8026-5c87-4ea5-85c7-7f24bae74786"),""));
            // Fourth-group deficit, with third argument 4, at index 61 in roster mode.
            if (_Mode.equals("roster")) {
                try {
                    String value = formatDataToString((String)attributeMap.get("acde8026-5c87-4ea5-85c7-7f24bae74786"),"0");
                    int intscore = Integer.parseInt(value);
                    data.addElement(formatData(getDeficit(testType,intscore,4,formatDataToString((String)attributeMap.get("fe9fd414-f952-47da-8d29-143951e68c4a"),student.getGrade())),""));
                } catch (Exception e) {
                    data.addElement("");
                }
            }
            data.addElement(formatDataToString((String)attributeMap.get("ce3cc056-fc65-4ec9-bc91-38cd68344507"),""));
            data.addElement(formatDataToString((String)attributeMap.get("5995f36c-8191-438e-86e3-a20fb42c56e8"),""));
            data.addElement(formatDataToString((String)attributeMap.get("2574aa98-5b52-4997-b1e4-72eea9cce4e6"),""));
            data.addElement(formatDataToString((String)attributeMap.get("24a08d6b-a2d5-4e38-8e3a-f6c9c12fa5a8"),""));
            data.addElement(formatDataToString((String)attributeMap.get("ec8fd6c2-2fa9-46bb-bd65-c8aa8898e7ca"),""));
            if (_Mode.equals("roster")) {
                data.addElement(atndDisc[1]);
                data.addElement(atndDisc[3]);
            }
            data.addElement(String.valueOf(student.getRecnum()));
            data.addElement(String.valueOf(student.getRecnum()));
            data.addElement(student.getSchool());
            data.addElement(formatDataToString((String)attributeMap.get("9f137fed-fe85-4bbc-b9b6-406176b36520"),student.getSchool()));
            data.addElement(student.getSISSchool());
        }

        else if (testType==26) {
            // Test type 26 has four groups of 4, 8, 5 and 5 columns, 22 in all, with deficits only
            // after the first three. Their third arguments run 1, 3, 5 with no 4. That gives 42
            // columns, or 49 in roster mode.
            data.addElement("");
            data.addElement(formatDataToString((String)attributeMap.get("8dd83533-43f5-445a-98c5-7d1252f6ac44"),student.getDistrict()));
            data.addElement(formatDataToString((String)attributeMap.get("e02439c8-a89c-48a5-a62e-08f5a244eb9e"),student.getSchool()));
            data.addElement(student.getFullLegalName());
            data.addElement(student.getSidno());
            data.addElement((showSASIDN && !singleStudentOnly  ? student.getStateid() : ""));
            data.addElement(exceptionality);
            data.addElement("");
            data.addElement((showSSAN ? student.getSSAN() : ""));
            data.addElement(orderBy);
            data.addElement(student.getBirthdate());
            data.addElement(getTestName(testType));
            data.addElement(testMonth);
            data.addElement(testYear);
            data.addElement(formatDataToString((String)attributeMap.get("ff407c69-7ae6-4100-9b3b-cc81ac039b34"),student.getGrade()));
            if (_Mode.equals("roster")) {
                data.addElement(atndDisc[0]);
                data.addElement(atndDisc[2]);
            }
            data.addElement(formatDataToString((String)attributeMap.get("633fb36a-25c3-496a-bb9c-d04fc1f301cb"),""));
            data.addElement(formatDataToString((String)attributeMap.get("7f4fb3ca-c0d1-4685-b091-ca92212bc1a9"),""));
            data.addElement(formatDataToString((String)attributeMap.get("7ca3c969-7853-4db3-82f4-2e53ce5e4b10"),""));
            data.addElement(formatDataToString((String)attributeMap.get("99503541-80f0-4ab8-8ad3-02ef26de643d"),""));
            // First-group deficit, with third argument 1, at index 21 in roster mode.
            if (_Mode.equals("roster")) {
                try {
                    String value = formatDataToString((String)attributeMap.get("99503541-80f0-4ab8-8ad3-02ef26de643d"),"0");
                    int intscore = Integer.parseInt(value);
                    data.addElement(formatData(getDeficit(testType,intscore,1,formatDataToString((String)attributeMap.get("ff407c69-7ae6-4100-9b3b-cc81ac039b34"),student.getGrade())),""));
                } catch (Exception e) {
                    data.addElement("");
                }
            }
            data.addElement(formatDataToString((String)attributeMap.get("4d403978-5392-4f47-a85a-252c7de15bda"),""));
            data.addElement(formatDataToString((String)attributeMap.get("5b6d36ab-e20b-4961-ad58-9e4194a5b142"),""));
            data.addElement(formatDataToString((String)attributeMap.get("ae88fd2e-4b58-4809-a12e-07835392f826"),""));
            data.addElement(formatDataToString((String)attributeMap.get("1622bfb0-29ad-4a8b-a826-2f29c8c92673"),""));
            data.addElement(formatDataToString((String)attributeMap.get("a5e2e9b2-29df-4020-b832-13f0d77df47d"),""));
            data.addElement(formatDataToString((String)attributeMap.get("ae01e1be-79af-497d-99dc-94092fb6437b"),""));
            data.addElement(formatDataToString((String)attributeMap.get("474e1c18-9092-4fe2-ba3c-b0b478cd9535"),""));
            data.addElement(formatDataToString((String)attributeMap.get("1409306a-8310-4604-a704-15f5606b6097"),""));
            // Second-group deficit, with third argument 3, at index 30 in roster mode.
            if (_Mode.equals("roster")) {
                try {
                    String value = formatDataToString((String)attributeMap.get("1409306a-8310-4604-a704-15f5606b6097"),"0");
                    int intscore = Integer.parseInt(value);
                    data.addElement(formatData(getDeficit(testType,intscore,3,formatDataToString((String)attributeMap.get("ff407c69-7ae6-4100-9b3b-cc81ac039b34"),student.getGrade())),""));
                } catch (Exception e) {
                    data.addElement("");
                }
            }
            data.addElement(formatDataToString((String)attributeMap.get("6152787f-e0cf-42c4-aeed-c82b59f074d6"),""));
            data.addElement(formatDataToString((String)attributeMap.get("1f05004a-0098-40fe-a36d-3a27d09f553c"),""));
            data.addElement(formatDataToString((String)attributeMap.get("40978d32-d796-43a0-a05b-560be12a68d7"),""));
            data.addElement(formatDataToString((String)attributeMap.get("1e0145f2-2fb0-49f5-aff9-d394e424c059"),""));
            data.addElement(formatDataToString((String)attributeMap.get("ce370832-7244-4c0b-bf17-867a466100e6"),""));
            // Third-group deficit, with third argument 5, at index 36 in roster mode. The last
            // group that follows has no deficit.
            if (_Mode.equals("roster")) {
                try {
                    String value = formatDataToString((String)attributeMap.get("ce370832-7244-4c0b-bf17-867a466100e6"),"0");
                    int intscore = Integer.parseInt(value);
                    data.addElement(formatData(getDeficit(testType,intscore,5,formatDataToString((String)attributeMap.get("ff407c69-7ae6-4100-9b3b-cc81ac039b34"),student.getGrade())),""));
                } catch (Exception e) {
                    data.addElement("");
                }
            }
            data.addElement(formatDataToString((String)attributeMap.get("2219bb7e-9a72-4b4b-a09a-907db51ba0b7"),""));
            data.addElement(formatDataToString((String)attributeMap.get("0a778b89-2a55-44a5-b548-6d128bc983ff"),""));
            data.addElement(formatDataToString((String)attributeMap.get("cee8d9b6-f45c-4192-bd22-636067242b16"),""));
            data.addElement(formatDataToString((String)attributeMap.get("6e18f3c9-007f-4564-a5dd-cf6a90cfa7d3"),""));
            data.addElement(formatDataToString((String)attributeMap.get("88c0f1db-8f8b-4bad-ba8c-a7666bff0556"),""));
            if (_Mode.equals("roster")) {
                data.addElement(atndDisc[1]);
                data.addElement(atndDisc[3]);
            }
            data.addElement(String.valueOf(student.getRecnum()));
            data.addElement(String.valueOf(student.getRecnum()));
            data.addElement(student.getSchool());
            data.addElement(formatDataToString((String)attributeMap.get("e02439c8-a89c-48a5-a62e-08f5a244eb9e"),student.getSchool()));
            data.addElement(student.getSISSchool());
        }

        else if (testType==5) {
            // Test type 5 writes district and school raw, with no map lookup. Its two scores give
            // 22 columns, or 26 in roster mode.
            data.addElement("");
            data.addElement(student.getDistrict());
            data.addElement(student.getSchool());
            data.addElement(student.getFullLegalName());
            data.addElement(student.getSidno());
            data.addElement((showSASIDN && !singleStudentOnly  ? student.getStateid() : ""));
            data.addElement(exceptionality);
            data.addElement("");
            data.addElement((showSSAN ? student.getSSAN() : ""));
            data.addElement(orderBy);
            data.addElement(student.getBirthdate());
            data.addElement(getTestName(testType));
            data.addElement(testMonth);
            data.addElement(testYear);
            data.addElement(formatDataToString((String)attributeMap.get("fed156b4-1541-4014-8cfc-531c298f39f2"),student.getGrade()));
            if (_Mode.equals("roster")) {
                data.addElement(atndDisc[0]);
                data.addElement(atndDisc[2]);
            }
            data.addElement(formatDataToString((String)attributeMap.get("8db43ded-223a-4a65-a8bf-f4da3107af64"),""));
            data.addElement(formatDataToString((String)attributeMap.get("d28f346a-c088-4bd3-b549-f1329b2a180d"),""));
            if (_Mode.equals("roster")) {
                data.addElement(atndDisc[1]);
                data.addElement(atndDisc[3]);
            }
            data.addElement(String.valueOf(student.getRecnum()));
            data.addElement(String.valueOf(student.getRecnum()));
            data.addElement(student.getSchool());
            // Raw school again where other branches write the mapped school, so both school
            // columns here equal column 2.
            data.addElement(student.getSchool());
            data.addElement(student.getSISSchool());
        }

        else if (testType==7) {
            // Test type 7 has 11 scores and 3 blanks: 34 columns, or 38 in roster mode, the same
            // width as type 8.
            data.addElement("");
            data.addElement(formatDataToString((String)attributeMap.get("d334a704-2169-4610-95d2-06893cab6c78"),student.getDistrict()));
            data.addElement(formatDataToString((String)attributeMap.get("4803acf6-1fe8-43c0-8e48-bd40d2306774"),student.getSchool()));
            data.addElement(student.getFullLegalName());
            data.addElement(student.getSidno());
            data.addElement((showSASIDN && !singleStudentOnly  ? student.getStateid() : ""));
            data.addElement(exceptionality);
            data.addElement("");
            data.addElement((showSSAN ? student.getSSAN() : ""));
            data.addElement(orderBy);
            data.addElement(student.getBirthdate());
            data.addElement(getTestName(testType));
            data.addElement(testMonth);
            data.addElement(testYear);
            data.addElement(formatDataToString((String)attributeMap.get("a42ac990-e70a-4c9d-a686-c8e1dbf36c9e"),student.getGrade()));
            if (_Mode.equals("roster")) {
                data.addElement(atndDisc[0]);
                data.addElement(atndDisc[2]);
            }
            data.addElement(formatDataToString((String)attributeMap.get("9a682bbf-2037-4b76-9395-16cd660977b4"),""));
            data.addElement(formatDataToString((String)attributeMap.get("2b5218de-1a8a-45fd-9c1d-69ec1fab328c"),""));
            data.addElement(formatDataToString((String)attributeMap.get("d3a4b607-1530-4088-a94d-ca83be5148e7"),""));
            data.addElement(formatDataToString((String)attributeMap.get("3eaa799a-b679-4b56-aca9-f9aae6e92928"),""));
            data.addElement(formatDataToString((String)attributeMap.get("3dd18f32-223b-4247-8284-4a3cb2c2d408"),""));
            data.addElement(formatDataToString((String)attributeMap.get("08c18909-6446-4a51-8025-59be91f36c71"),""));
            data.addElement(formatDataToString((String)attributeMap.get("19374aa3-f5bd-4d70-83cb-b6e71845819a"),""));
            data.addElement(formatDataToString((String)attributeMap.get("4de8b1af-4bbe-4859-9e81-9c9af45454d7"),""));
            data.addElement(formatDataToString((String)attributeMap.get("7de4a738-f5a2-4115-b036-fe0d75cb6e45"),""));
            data.addElement(formatDataToString((String)attributeMap.get("b26ea639-b9ed-4fe8-9e61-752bee25a8bf"),""));
            data.addElement(formatDataToString((String)attributeMap.get("8359a762-3805-4eee-bf70-22c6ced13c16"),""));
            // These three blanks read no value and keep the width at 14 score columns.
            data.addElement("");
            data.addElement("");
            data.addElement("");
            if (_Mode.equals("roster")) {
                data.addElement(atndDisc[1]);
                data.addElement(atndDisc[3]);
            }
            data.addElement(String.valueOf(student.getRecnum()));
            data.addElement(String.valueOf(student.getRecnum()));
            data.addElement(student.getSchool());
            data.addElement(formatDataToString((String)attributeMap.get("4803acf6-1fe8-43c0-8e48-bd40d2306774"),student.getSchool()));
            data.addElement(student.getSISSchool());
        }

        else if (testType==4) {
            // Test type 4 has three scores: 23 columns, or 27 in roster mode.
            data.addElement("");
            data.addElement(formatDataToString((String)attributeMap.get("29852101-38cf-47f7-938c-992d65a1b926"),student.getDistrict()));
            data.addElement(formatDataToString((String)attributeMap.get("4196dac0-d6a9-4f8b-aa5f-43e05c7fb675"),student.getSchool()));
            data.addElement(student.getFullLegalName());
            data.addElement(student.getSidno());
            data.addElement((showSASIDN && !singleStudentOnly  ? student.getStateid() : ""));
            data.addElement(exceptionality);
            data.addElement("");
            data.addElement((showSSAN ? student.getSSAN() : ""));
            data.addElement(orderBy);
            data.addElement(student.getBirthdate());
            data.addElement(getTestName(testType));
            data.addElement(testMonth);
            data.addElement(testYear);
            data.addElement(formatDataToString((String)attributeMap.get("cd2be27d-e201-4096-bb9e-4565fcd4b77a"),student.getGrade()));
            if (_Mode.equals("roster")) {
                data.addElement(atndDisc[0]);
                data.addElement(atndDisc[2]);
            }
            data.addElement(formatDataToString((String)attributeMap.get("6892ed63-b0be-4798-8ae3-ed3796925f1d"),""));
            data.addElement(formatDataToString((String)attributeMap.get("c4d479ae-3598-4eb8-b5fa-a4553c386859"),""));
            data.addElement(formatDataToString((String)attributeMap.get("fe033d94-ed75-4cfa-9ce5-7ca097b75410"),""));
            if (_Mode.equals("roster")) {
                data.addElement(atndDisc[1]);
                data.addElement(atndDisc[3]);
            }
            data.addElement(String.valueOf(student.getRecnum()));
            data.addElement(String.valueOf(student.getRecnum()));
            data.addElement(student.getSchool());
            data.addElement(formatDataToString((String)attributeMap.get("4196dac0-d6a9-4f8b-aa5f-43e05c7fb675"),student.getSchool()));
            data.addElement(student.getSISSchool());
        }

        else if (testType==12) {
            // Test type 12 has two scores: 22 columns, or 26 in roster mode.
            data.addElement("");
            data.addElement(formatDataToString((String)attributeMap.get("bd1c7ea0-acbf-4ac8-94ba-8d76b25f1579"),student.getDistrict()));
            data.addElement(formatDataToString((String)attributeMap.get("3acea027-f43d-4aab-904b-c06f37e0b6ec"),student.getSchool()));
            data.addElement(student.getFullLegalName());
            data.addElement(student.getSidno());
            data.addElement((showSASIDN && !singleStudentOnly  ? student.getStateid() : ""));
            data.addElement(exceptionality);
            data.addElement("");
            data.addElement((showSSAN ? student.getSSAN() : ""));
            data.addElement(orderBy);
            data.addElement(student.getBirthdate());
            data.addElement(getTestName(testType));
            data.addElement(testMonth);
            data.addElement(testYear);
            data.addElement(formatDataToString((String)attributeMap.get("7b365eec-db1a-436b-8b48-1214f8440e7a"),student.getGrade()));
            if (_Mode.equals("roster")) {
                data.addElement(atndDisc[0]);
                data.addElement(atndDisc[2]);
            }
            data.addElement(formatDataToString((String)attributeMap.get("b7b6acb5-b66d-4cbe-8c1b-defdc2a07c6d"),""));
            data.addElement(formatDataToString((String)attributeMap.get("a73e6181-2f06-457d-a707-cd83d1d42bf0"),""));
            if (_Mode.equals("roster")) {
                data.addElement(atndDisc[1]);
                data.addElement(atndDisc[3]);
            }
            data.addElement(String.valueOf(student.getRecnum()));
            data.addElement(String.valueOf(student.getRecnum()));
            data.addElement(student.getSchool());
            data.addElement(formatDataToString((String)attributeMap.get("3acea027-f43d-4aab-904b-c06f37e0b6ec"),student.getSchool()));
            data.addElement(student.getSISSchool());
        }

        else if (testType==15) {
            // Types 15 to 20 share this shape: raw district, school and grade, and one score that
            // is the only map lookup. That gives 21 columns, or 25 in roster mode.
            data.addElement("");
            data.addElement(student.getDistrict());
            data.addElement(student.getSchool());
            data.addElement(student.getFullLegalName());
            data.addElement(student.getSidno());
            data.addElement((showSASIDN && !singleStudentOnly  ? student.getStateid() : ""));
            data.addElement(exceptionality);
            data.addElement("");
            data.addElement((showSSAN ? student.getSSAN() : ""));
            data.addElement(orderBy);
            data.addElement(student.getBirthdate());
            data.addElement(getTestName(testType));
            data.addElement(testMonth);
            data.addElement(testYear);
            // The grade is raw here. None of types 15 to 20 has a grade key.
            data.addElement(student.getGrade());
            if (_Mode.equals("roster")) {
                data.addElement(atndDisc[0]);
                data.addElement(atndDisc[2]);
            }
            data.addElement(formatDataToString((String)attributeMap.get("3da6e6b7-3dbb-4155-80bd-c172014fd705"),""));
            if (_Mode.equals("roster")) {
                data.addElement(atndDisc[1]);
                data.addElement(atndDisc[3]);
            }
            data.addElement(String.valueOf(student.getRecnum()));
            data.addElement(String.valueOf(student.getRecnum()));
            data.addElement(student.getSchool());
            data.addElement(student.getSchool());
            data.addElement(student.getSISSchool());
        }

        else if (testType==16) {
            // Same shape as type 15; only the score key differs.
            data.addElement("");
            data.addElement(student.getDistrict());
            data.addElement(student.getSchool());
            data.addElement(student.getFullLegalName());
            data.addElement(student.getSidno());
            data.addElement((showSASIDN && !singleStudentOnly  ? student.getStateid() : ""));
            data.addElement(exceptionality);
            data.addElement("");
            data.addElement((showSSAN ? student.getSSAN() : ""));
            data.addElement(orderBy);
            data.addElement(student.getBirthdate());
            data.addElement(getTestName(testType));
            data.addElement(testMonth);
            data.addElement(testYear);
            data.addElement(student.getGrade());
            if (_Mode.equals("roster")) {
                data.addElement(atndDisc[0]);
                data.addElement(atndDisc[2]);
            }
            data.addElement(formatDataToString((String)attributeMap.get("f63ed0c1-cf3b-4c7a-b1fa-26fa7a3391dc"),""));
            if (_Mode.equals("roster")) {
                data.addElement(atndDisc[1]);
                data.addElement(atndDisc[3]);
            }
            data.addElement(String.valueOf(student.getRecnum()));
            data.addElement(String.valueOf(student.getRecnum()));
            data.addElement(student.getSchool());
            data.addElement(student.getSchool());
            data.addElement(student.getSISSchool());
        }

        else if (testType==17) {
            // Same shape as type 15; only the score key differs.
            data.addElement("");
            data.addElement(student.getDistrict());
            data.addElement(student.getSchool());
            data.addElement(student.getFullLegalName());
            data.addElement(student.getSidno());
            data.addElement((showSASIDN && !singleStudentOnly  ? student.getStateid() : ""));
            data.addElement(exceptionality);
            data.addElement("");
            data.addElement((showSSAN ? student.getSSAN() : ""));
            data.addElement(orderBy);
            data.addElement(student.getBirthdate());
            data.addElement(getTestName(testType));
            data.addElement(testMonth);
            data.addElement(testYear);
            data.addElement(student.getGrade());
            if (_Mode.equals("roster")) {
                data.addElement(atndDisc[0]);
                data.addElement(atndDisc[2]);
            }
            data.addElement(formatDataToString((String)attributeMap.get("6d624fde-400d-41b9-a213-6f32042cec60"),""));
            if (_Mode.equals("roster")) {
                data.addElement(atndDisc[1]);
                data.addElement(atndDisc[3]);
            }
            data.addElement(String.valueOf(student.getRecnum()));
            data.addElement(String.valueOf(student.getRecnum()));
            data.addElement(student.getSchool());
            data.addElement(student.getSchool());
            data.addElement(student.getSISSchool());
        }

        else if (testType==18) {
            // Same shape as type 15; only the score key differs.
            data.addElement("");
            data.addElement(student.getDistrict());
            data.addElement(student.getSchool());
            data.addElement(student.getFullLegalName());
            data.addElement(student.getSidno());
            data.addElement((showSASIDN && !singleStudentOnly  ? student.getStateid() : ""));
            data.addElement(exceptionality);
            data.addElement("");
            data.addElement((showSSAN ? student.getSSAN() : ""));
            data.addElement(orderBy);
            data.addElement(student.getBirthdate());
            data.addElement(getTestName(testType));
            data.addElement(testMonth);
            data.addElement(testYear);
            data.addElement(student.getGrade());
            if (_Mode.equals("roster")) {
                data.addElement(atndDisc[0]);
                data.addElement(atndDisc[2]);
            }
            data.addElement(formatDataToString((String)attributeMap.get("b5f52c5a-f308-4b0a-85bb-e8c9c47c1ffa"),""));
            if (_Mode.equals("roster")) {
                data.addElement(atndDisc[1]);
                data.addElement(atndDisc[3]);
            }
            data.addElement(String.valueOf(student.getRecnum()));
            data.addElement(String.valueOf(student.getRecnum()));
            data.addElement(student.getSchool());
            data.addElement(student.getSchool());
            data.addElement(student.getSISSchool());
        }

        else if (testType==19) {
            // Same shape as type 15; only the score key differs.
            data.addElement("");
            data.addElement(student.getDistrict());
            data.addElement(student.getSchool());
            data.addElement(student.getFullLegalName());
            data.addElement(student.getSidno());
            data.addElement((showSASIDN && !singleStudentOnly  ? student.getStateid() : ""));
            data.addElement(exceptionality);
            data.addElement("");
            data.addElement((showSSAN ? student.getSSAN() : ""));
            data.addElement(orderBy);
            data.addElement(student.getBirthdate());
            data.addElement(getTestName(testType));
            data.addElement(testMonth);
            data.addElement(testYear);
            data.addElement(student.getGrade());
            if (_Mode.equals("roster")) {
                data.addElement(atndDisc[0]);
                data.addElement(atndDisc[2]);
            }
            data.addElement(formatDataToString((String)attributeMap.get("f3fc810e-ebdf-4d3b-971b-efc9d124c0ad"),""));
            if (_Mode.equals("roster")) {
                data.addElement(atndDisc[1]);
                data.addElement(atndDisc[3]);
            }
            data.addElement(String.valueOf(student.getRecnum()));
            data.addElement(String.valueOf(student.getRecnum()));
            data.addElement(student.getSchool());
            data.addElement(student.getSchool());
            data.addElement(student.getSISSchool());
        }

        else if (testType==20) {
            // Same shape as type 15; only the score key differs.
            data.addElement("");
            data.addElement(student.getDistrict());
            data.addElement(student.getSchool());
            data.addElement(student.getFullLegalName());
            data.addElement(student.getSidno());
            data.addElement((showSASIDN && !singleStudentOnly  ? student.getStateid() : ""));
            data.addElement(exceptionality);
            data.addElement("");
            data.addElement((showSSAN ? student.getSSAN() : ""));
            data.addElement(orderBy);
            data.addElement(student.getBirthdate());
            data.addElement(getTestName(testType));
            data.addElement(testMonth);
            data.addElement(testYear);
            data.addElement(student.getGrade());
            if (_Mode.equals("roster")) {
                data.addElement(atndDisc[0]);
                data.addElement(atndDisc[2]);
            }
            data.addElement(formatDataToString((String)attributeMap.get("a4a384fe-9599-4cff-bb8b-4ade022ebcd0"),""));
            if (_Mode.equals("roster")) {
                data.addElement(atndDisc[1]);
                data.addElement(atndDisc[3]);
            }
            data.addElement(String.valueOf(student.getRecnum()));
            data.addElement(String.valueOf(student.getRecnum()));
            data.addElement(student.getSchool());
            data.addElement(student.getSchool());
            data.addElement(student.getSISSchool());
        }

        // This prints only when debug() returns true. It prints the column counts first, so a
        // mismatch shows before the per-index loop can throw.
        if (debug()) {
            System.out.println("header:"+headers.size()+" data:"+data.size());
            System.out.println("header:"+headers);
            System.out.println("data:"+data);
            for (int ii=0;ii<headers.size();ii++) {
                String head = headers.get(ii).toString();
                // data.get(ii) throws ArrayIndexOutOfBoundsException once ii reaches data.size().
                // So with debug on, a row must have at least as many columns as headers. For a
                // testType that no branch handles, the row is empty and this line throws on the
                // first header.
                String value = data.get(ii).toString();
                System.out.println(ii+" "+head+" = "+value);
            }
        }
        // A new vector is built on each call. A testType that no branch handles returns an empty
        // vector, not null.
        return data;
    }

    private String getCourseWeight(stStudentRecord currentStu,String leapProg){
        String cWgt="";
        String qString="select cofinalweight from resource, courses where " +
            "redistrict = '"+currentStu.getDistrict()+"' " +
            "and codistrict = redistrict " +
            "and reyear = '"+currentStu.getYear()+"' " +
            "and resection = '"+formatData(leapProg, "")+"' " +
            "and cocorlocal = recourse " +
            "AND (cocomm !~ 'O' or cocomm = '' or cocomm is null) " +
            "and ((to_number(regrade,'99') >= 9 and cogdfrom >= 9) "+
            "or (to_number(regrade,'99') = cogdfrom AND (cocomm LIKE '%F%' OR cocomm LIKE '%P%')))" ;
        try{
            if( debug() ){
                miscLogFile.log(sa.getUserName(),_Class(),"getCourseWeight: "+qString);
            }
            ResultSet rs = dLink.executeQuery(qString,false);
            if(rs.first()){
                cWgt=rs.getString("cofinalweight");
            }
        }catch(Exception e){
            miscLogFile.logStackTrace(sa.getUserName(),_Class(), e.getMessage(), e.getStackTrace());
        }
        return cWgt;
    }

    private void getEmptyDataVector(){
        Vector data = new Vector();
        for(int i=0;i<headers.size();i++){
            data.addElement("");
        }
        rows.addElement(data);
    }

    private String formatDateString(String value){
        String tmpDateString=value;

        if(value.length() == 10){
            String MM = value.substring(5,7);
            
            String YYYY = value.substring(0,4);
            tmpDateString = MM+"/"+YYYY;
        }

        return tmpDateString;
    }

    HashMap deficitMap = new HashMap();

    private String getDeficit(int test, int score, int group, String grade){
        // distance from the score to the next cutoff for the test, grade and group
        String deficit="";
        if(score == 0){
            return deficit;
        }

        if ( test == 1){
            if ( group == 1){
                if ( score >= 398){
                    deficit=String.valueOf(500-score);
                }else if( score >= 347){
                    deficit=String.valueOf(398-score);
                }else if( score >= 299){
                    deficit=String.valueOf(347-score);
                }else if( score >= 270){
                    deficit=String.valueOf(299-score);
                }else {
                    deficit=String.valueOf(270-score);
                }
            }else if( group == 3){
                if ( score >= 377){
                    deficit=String.valueOf(500-score);
                }else if( score >= 346){
                    deficit=String.valueOf(377-score);
                }else if( score >= 305){
                    deficit=String.valueOf(346-score);
                }else if( score >= 286){
                    deficit=String.valueOf(305-score);
                }else {
                    deficit=String.valueOf(286-score);
                }
            }else if( group == 4){
                if ( score >= 386){
                    deficit=String.valueOf(500-score);
                }else if( score >= 344){
                    deficit=String.valueOf(386-score);
                }else if( score >= 297){
                    deficit=String.valueOf(344-score);
                }else if( score >= 275){
                    deficit=String.valueOf(297-score);
                }else {
                    deficit=String.valueOf(275-score);
                }
            }else if( group == 5){
                if ( score >= 396){
                    deficit=String.valueOf(500-score);
                }else if( score >= 349){
                    deficit=String.valueOf(396-score);
                }else if( score >= 301){
                    deficit=String.valueOf(349-score);
                }else if( score >= 267){
                    deficit=String.valueOf(301-score);
                }else {
                    deficit=String.valueOf(267-score);
                }
            }
        }else if( test == 2 && grade.contains("4")){
            if ( group == 1){
                if ( score >= 408){
                    deficit=String.valueOf(500-score);
                }else if( score >= 354){
                    deficit=String.valueOf(408-score);
                }else if( score >= 301){
                    deficit=String.valueOf(354-score);
                }else if( score >= 263){
                    deficit=String.valueOf(301-score);
                }else {
                    deficit=String.valueOf(263-score);
                }
            }if( group == 3){
                if ( score >= 419){
                    deficit=String.valueOf(500-score);
                }else if( score >= 370){
                    deficit=String.valueOf(419-score);
                }else if( score >= 315){
                    deficit=String.valueOf(370-score);
                }else if( score >= 282){
                    deficit=String.valueOf(315-score);
                }else {
                    deficit=String.valueOf(282-score);
                }
            }if( group == 4){
                if ( score >= 399){
                    deficit=String.valueOf(500-score);
                }else if( score >= 353){
                    deficit=String.valueOf(399-score);
                }else if( score >= 301){
                    deficit=String.valueOf(353-score);
                }else if( score >= 272){
                    deficit=String.valueOf(301-score);
                }else {
                    deficit=String.valueOf(272-score);
                }
            }if( group == 5){
                if ( score >= 405){
                    deficit=String.valueOf(500-score);
                }else if( score >= 360){
                    deficit=String.valueOf(405-score);
                }else if( score >= 306){
                    deficit=String.valueOf(360-score);
                }else if( score >= 263){
                    deficit=String.valueOf(306-score);
                }else {
                    deficit=String.valueOf(263-score);
                }
            }
        }else if( test == 2 && grade.contains("8")){
            if ( group == 1){
                if ( score >= 402){
                    deficit=String.valueOf(500-score);
                }else if( score >= 356){
                    deficit=String.valueOf(402-score);
                }else if( score >= 315){
                    deficit=String.valueOf(356-score);
                }else if( score >= 269){
                    deficit=String.valueOf(315-score);
                }else {
                    deficit=String.valueOf(269-score);
                }
            }if( group == 3){
                if ( score >= 398){
                    deficit=String.valueOf(500-score);
                }else if( score >= 376){
                    deficit=String.valueOf(398-score);
                }else if( score >= 321){
                    deficit=String.valueOf(376-score);
                }else if( score >= 296){
                    deficit=String.valueOf(321-score);
                }else {
                    deficit=String.valueOf(296-score);
                }
            }if( group == 4){
                if ( score >= 404){
                    deficit=String.valueOf(500-score);
                }else if( score >= 350){
                    deficit=String.valueOf(404-score);
                }else if( score >= 297){
                    deficit=String.valueOf(350-score);
                }else if( score >= 263){
                    deficit=String.valueOf(297-score);
                }else {
                    deficit=String.valueOf(263-score);
                }
            }if( group == 5){
                if ( score >= 400){
                    deficit=String.valueOf(500-score);
                }else if( score >= 345){
                    deficit=String.valueOf(400-score);
                }else if( score >= 305){
                    deficit=String.valueOf(345-score);
                }else if( score >= 267){
                    deficit=String.valueOf(305-score);
                }else {
                    deficit=String.valueOf(267-score);
                }
            }
        }else if( test == 6 && grade.contains("3")){
            if ( group == 1){
                if ( score >= 383){
                    deficit=String.valueOf(500-score);
                }else if( score >= 338){
                    deficit=String.valueOf(383-score);
                }else if( score >= 282){
                    deficit=String.valueOf(338-score);
                }else if( score >= 239){
                    deficit=String.valueOf(282-score);
                }else {
                    deficit=String.valueOf(239-score);
                }
            }if( group == 3){
                if ( score >= 386){
                    deficit=String.valueOf(500-score);
                }else if( score >= 343){
                    deficit=String.valueOf(386-score);
                }else if( score >= 283){
                    deficit=String.valueOf(343-score);
                }else if( score >= 245){
                    deficit=String.valueOf(283-score);
                }else {
                    deficit=String.valueOf(245-score);
                }
            }if( group == 4){
                if ( score >= 396){
                    deficit=String.valueOf(500-score);
                }else if( score >= 341){
                    deficit=String.valueOf(396-score);
                }else if( score >= 287){
                    deficit=String.valueOf(341-score);
                }else if( score >= 255){
                    deficit=String.valueOf(287-score);
                }else {
                    deficit=String.valueOf(255-score);
                }
            }if( group == 5){
                if ( score >= 382){
                    deficit=String.valueOf(500-score);
                }else if( score >= 342){
                    deficit=String.valueOf(382-score);
                }else if( score >= 292){
                    deficit=String.valueOf(342-score);
                }else if( score >= 249){
                    deficit=String.valueOf(292-score);
                }else {
                    deficit=String.valueOf(249-score);
                }
            }
        }else if( test == 6 && grade.contains("5")){
            if ( group == 1){
                if ( score >= 386){
                    deficit=String.valueOf(500-score);
                }else if( score >= 341){
                    deficit=String.valueOf(386-score);
                }else if( score >= 286){
                    deficit=String.valueOf(341-score);
                }else if( score >= 247){
                    deficit=String.valueOf(286-score);
                }else {
                    deficit=String.valueOf(247-score);
                }
            }if( group == 3){
                if ( score >= 405){
                    deficit=String.valueOf(500-score);
                }else if( score >= 355){
                    deficit=String.valueOf(405-score);
                }else if( score >= 282){
                    deficit=String.valueOf(355-score);
                }else if( score >= 250){
                    deficit=String.valueOf(282-score);
                }else {
                    deficit=String.valueOf(250-score);
                }
            }if( group == 4){
                if ( score >= 365){
                    deficit=String.valueOf(500-score);
                }else if( score >= 339){
                    deficit=String.valueOf(365-score);
                }else if( score >= 289){
                    deficit=String.valueOf(339-score);
                }else if( score >= 257){
                    deficit=String.valueOf(289-score);
                }else {
                    deficit=String.valueOf(257-score);
                }
            }if( group == 5){
                if ( score >= 378){
                    deficit=String.valueOf(500-score);
                }else if( score >= 341){
                    deficit=String.valueOf(378-score);
                }else if( score >= 292){
                    deficit=String.valueOf(341-score);
                }else if( score >= 248){
                    deficit=String.valueOf(292-score);
                }else {
                    deficit=String.valueOf(248-score);
                }
            }
        }else if( test == 6 && grade.contains("6")){
            if ( group == 1){
                if ( score >= 387){
                    deficit=String.valueOf(500-score);
                }else if( score >= 341){
                    deficit=String.valueOf(387-score);
                }else if( score >= 280){
                    deficit=String.valueOf(341-score);
                }else if( score >= 239){
                    deficit=String.valueOf(280-score);
                }else {
                    deficit=String.valueOf(239-score);
                }
            }if( group == 3){
                if ( score >= 394){
                    deficit=String.valueOf(500-score);
                }else if( score >= 358){
                    deficit=String.valueOf(394-score);
                }else if( score >= 281){
                    deficit=String.valueOf(358-score);
                }else if( score >= 248){
                    deficit=String.valueOf(281-score);
                }else {
                    deficit=String.valueOf(248-score);
                }
            }if( group == 4){
                if ( score >= 364){
                    deficit=String.valueOf(500-score);
                }else if( score >= 338){
                    deficit=String.valueOf(364-score);
                }else if( score >= 292){
                    deficit=String.valueOf(338-score);
                }else if( score >= 261){
                    deficit=String.valueOf(292-score);
                }else {
                    deficit=String.valueOf(261-score);
                }
            }if( group == 5){
                if ( score >= 380){
                    deficit=String.valueOf(500-score);
                }else if( score >= 343){
                    deficit=String.valueOf(380-score);
                }else if( score >= 295){
                    deficit=String.valueOf(343-score);
                }else if( score >= 251){
                    deficit=String.valueOf(295-score);
                }else {
                    deficit=String.valueOf(251-score);
                }
            }
        }else if( test == 6 && grade.contains("7")){
            if ( group == 1){
                if ( score >= 383){
                    deficit=String.valueOf(500-score);
                }else if( score >= 344){
                    deficit=String.valueOf(383-score);
                }else if( score >= 286){
                    deficit=String.valueOf(344-score);
                }else if( score >= 236){
                    deficit=String.valueOf(286-score);
                }else {
                    deficit=String.valueOf(236-score);
                }
            }if( group == 3){
                if ( score >= 421){
                    deficit=String.valueOf(500-score);
                }else if( score >= 376){
                    deficit=String.valueOf(421-score);
                }else if( score >= 292){
                    deficit=String.valueOf(376-score);
                }else if( score >= 255){
                    deficit=String.valueOf(292-score);
                }else {
                    deficit=String.valueOf(255-score);
                }
            }if( group == 4){
                if ( score >= 372){
                    deficit=String.valueOf(500-score);
                }else if( score >= 339){
                    deficit=String.valueOf(372-score);
                }else if( score >= 293){
                    deficit=String.valueOf(339-score);
                }else if( score >= 262){
                    deficit=String.valueOf(293-score);
                }else {
                    deficit=String.valueOf(262-score);
                }
            }if( group == 5){
                if ( score >= 388){
                    deficit=String.valueOf(500-score);
                }else if( score >= 348){
                    deficit=String.valueOf(388-score);
                }else if( score >= 302){
                    deficit=String.valueOf(348-score);
                }else if( score >= 259){
                    deficit=String.valueOf(302-score);
                }else {
                    deficit=String.valueOf(259-score);
                }
            }
        }else{
            deficit="";
        }
        return deficit;
    }

    private String formatDataToString(Object obj,Object sub){
	return ( obj != null ? obj.toString().trim() : sub.toString().trim());
    }

    private Object formatData(Object object,Object sub){
        String value=StringUtil.scrub(object != null ? object.toString().trim() : sub != null ? sub.toString().trim() : "" );
        if(value.equals("0")) value = "";

        Object myValue = value;
        boolean added=false;

        // values with a leading zero stay strings
        if(value.startsWith("0")){
            added=true;
        }

        // maybe its a float ??
        if(!added){
            try{
                float test = Float.parseFloat(value);
                myValue = test;
                added=true;
            }catch(Exception eee){
            }
        }
        // maybe its an int ??
        if(!added){
            try{
                int test = Integer.parseInt(value);
                myValue = test;
                added=true;
            }catch(Exception eee){
            }
        }

	return myValue;
    }

    private int getTestVal(String testType){
		int testval=0;
		if(testType.equals("All Test Types")){ testval=0; }
		if(testType.equals("GEE 21")){ testval=1; }
		if(testType.equals("LEAP 21")){ testval=2; }
		if(testType.equals("LEAP Rev 2013")){ testval=21; }
		if(testType.equals("LEAP Rev 2014")){ testval=22; }
		if(testType.equals("LEAP Rev 2016")){ testval=26; }
		if(testType.equals("ACT")){ testval=3; }
		if(testType.equals("SAT")){ testval=4; }
		if(testType.equals("NATIONAL")){ testval=5; }
		if(testType.equals("ILEAP")){ testval=6; }
		if(testType.equals("ILEAP Rev 2013")){ testval=23; }
		if(testType.equals("ILEAP Rev 2014")){ testval=24; }
		if(testType.equals("PLAN")){ testval=7; }
		if(testType.equals("EXPLORE")){ testval=8; }
		if(testType.equals("LAA1")){ testval=9; }
		if(testType.equals("LAA2")){ testval=10; }
		if(testType.equals("EOC")){ testval=11; }
		if(testType.equals("SAT-SUBJ")){ testval=12; }
		if(testType.equals("ITBS")){ testval=13; }
		if(testType.equals("ELDA")){ testval=14; }
		if(testType.equals("LATD ENGLISH")){ testval=15; }
		if(testType.equals("LATD SCIENCE")){ testval=16; }
		if(testType.equals("LATD SOCIAL STUDIES")){ testval=17; }
		if(testType.equals("LATD MATH")){ testval=18; }
		if(testType.equals("LATD ALGEBRA")){ testval=19; }
		if(testType.equals("LATD GEOMETRY")){ testval=20; }
                if(testType.equals("LAPARCC")){ testval=25; }
		return testval;
    }

    private String getTestName(int test){
		String testName="";
		if(test==0){ testName="UNKNOWN"; }
		if(test==1){ testName="GEE 21"; }
		if(test==2){ testName="LEAP 21"; }
		if(test==21){ testName="LEAP Rev 2013"; }
		if(test==22){ testName="LEAP Rev 2014"; }
		if(test==26){ testName="LEAP Rev 2016"; }
		if(test==3){ testName="ACT"; }
		if(test==4){ testName="SAT"; }
		if(test==5){ testName="NATIONAL"; }
		if(test==6){ testName="ILEAP"; }
		if(test==23){ testName="ILEAP Rev 2013"; }
		if(test==24){ testName="ILEAP Rev 2014"; }
		if(test==7){ testName="PLAN"; }
		if(test==8){ testName="EXPLORE"; }
		if(test==9){ testName="LAA1"; }
		if(test==10){ testName="LAA2"; }
		if(test==11){ testName="EOC"; }
		if(test==12){ testName="SAT-SUBJ"; }
		if(test==13){ testName="ITBS"; }
		if(test==14){ testName="ELDA"; }
		if(test==15){ testName="LATD ENGLISH"; }
		if(test==16){ testName="LATD SCIENCE"; }
		if(test==17){ testName="LATD SOCIAL STUDIES"; }
		if(test==18){ testName="LATD MATH"; }
		if(test==19){ testName="LATD ALGEBRA"; }
		if(test==20){ testName="LATD GEOMETRY"; }
                if(test==25){ testName="LAPARCC"; }
		return testName;
    }

    private void buildHighRows(String testType, stStudentRecord student) {
        PreparedStatement pstmt = null;
        String qString = null;
        ResultSet rs = null;
        String districtS = (String) param.get("district");
        // Reset on every call so that one call without the key does not leave the lookup disabled
        // for later students.
        this.checkSped = true;
        String checkSpedS = "";
        try {
            // Only the presence of a non-null "checkSped" entry matters. A missing key makes
            // toString throw, which turns the special-education lookup off for this call.
            checkSpedS = param.get("checkSped").toString();
        } catch (Exception e) {
            this.checkSped = false;
        }
        String exceptionality = "";
        String except = "";
        int testVal = this.getTestVal(testType);
        String TEST = "00";
        // A record matches on either the local ID or the SSN, so records stored under only one of
        // them are still found.
        qString = "SELECT * FROM TEST WHERE "
                + "(TSSIDNO = ? OR TSSSN = ?) ";
        if (testVal > 0) {
            // Zero-pads to two digits, e.g. 3 becomes "03" and 12 stays "12". When testVal is 0 or
            // less, no test-type clause is added and every test type matches.
            TEST = testVal > 9 ? String.valueOf(testVal) : "0" + String.valueOf(testVal);
            qString = qString + "AND TSTESTTYPE = '" + TEST + "' ";
        }
        if (!this.testMonthS.equals("ALL")) {
            qString = qString + "AND TSTESTMONTH = ? ";
        }
        if (!this.testYearS.equals("ALL")) {
            qString = qString + "AND TSTESTYEAR = ? ";
        }
        qString = qString + " and tsdistrict = ? ";
        // Ascending year then month; the tie rule in the aggregation loop relies on this order.
        qString = qString + "ORDER BY TSTESTYEAR, TSTESTMONTH";
        try {
            pstmt = this.dLink.prepareStatement(qString, true);
            pstmt.setString(1, student.getSidno());
            pstmt.setString(2, student.getSSAN());
            // Placeholder numbers must follow the order in which clauses were appended: month,
            // then year, then district. With both month and year set the district binds at 5; with
            // neither it binds at 3.
            int paramIndex = 3;
            if (!this.testMonthS.equals("ALL")) {
                pstmt.setString(paramIndex++, this.testMonthS);
            }
            if (!this.testYearS.equals("ALL")) {
                pstmt.setString(paramIndex++, this.testYearS);
            }
            pstmt.setString(paramIndex, student.getDistrict());
            if (this.debug()) {
                System.out.println(pstmt.toString());
            }
            rs = pstmt.executeQuery();
            boolean showSSAN;
            try {
                // A missing key unboxes null and throws, and a non-Boolean value fails the cast;
                // either way the SSN column is left blank.
                showSSAN = (Boolean) this.param.get("showSSN");
            } catch (Exception e) {
                showSSAN = false;
            }
            boolean showSASIDN;
            try {
                showSASIDN = (Boolean) this.param.get("showSASID");
            } catch (Exception e) {
                showSASIDN = false;
            }
            if (!rs.first()) {
                // No test records: emit a row with empty score columns
                Vector data = new Vector(1, 1);
                data.addElement("");
                data.addElement(student.getDistrict());
                data.addElement(student.getSchool());
                data.addElement(student.getFullLegalName());
                data.addElement(student.getSidno());
                // In single-student mode the state ID and SSN cells stay blank whatever the show
                // flags say.
                data.addElement(showSASIDN && !this.singleStudentOnly ? student.getStateid() : "");
                except = "";
                // sped is consulted only when checkSped is true, so it must be set whenever the
                // "checkSped" parameter is supplied.
                if (this.checkSped && this.sped.isSpedStudent(student.getSidno())) {
                    except = this.sped.getSpedStudentExcept(student.getSidno());
                    exceptionality = this.findDescription(this.returnCode(except), this.Except, this.sa);
                    // Falls back to the raw exceptionality code when no description is found for
                    // it.
                    if (exceptionality.equals("")) {
                        exceptionality = except;
                    }
                }
                data.addElement(exceptionality);
                data.addElement("");
                data.addElement(showSSAN && !this.singleStudentOnly ? student.getSSAN() : "");
                // Exactly one sort-key cell is always added, blank for alpha order, single-student
                // mode or an unknown order name, so the column positions after it do not shift.
                if (!this.singleStudentOnly && !this.orderByS.equals("Alpha Order")) {
                    if (this.orderByS.equals("Grade Order")) {
                        data.addElement(student.getGrade());
                    } else if (this.orderByS.equals("Homeroom Order")) {
                        data.addElement(student.getHomeroom());
                    } else if (this.orderByS.equals("Counselor Order")) {
                        data.addElement(student.getCounselor());
                    } else if (this.orderByS.equals("Advisor Order")) {
                        data.addElement(student.getAdvisor());
                    } else if (this.orderByS.equals("Team Order")) {
                        data.addElement(student.getTeam());
                    } else if (this.orderByS.equals("Exceptionality Order")) {
                        // First two characters of the code, or the whole code when it is shorter,
                        // so a short or empty code cannot throw.
                        data.addElement(except.length() >= 2 ? except.substring(0, 2) : except);
                    } else {
                        data.addElement("");
                    }
                } else {
                    data.addElement("");
                }
                data.addElement(this.formatStringDate(student.getBirthdate()));
                data.add(this.getTestName(testVal));
                data.addElement(student.getGender());
                data.addElement(student.getEthnic());
                data.addElement(student.getGrade());
                // Adds 10 blank cells, the same count as the five score/level pairs in the
                // populated row.
                for (int ii = 0; ii < 10; ++ii) {
                    data.addElement("");
                }
                // Rows without test records report "NO" for the exit exam without calling
                // exam_check.
                data.addElement("NO");
                // The record number fills the last two cells of every row, in both branches.
                data.addElement(student.getRecnum());
                data.addElement(student.getRecnum());
                this.rows.addElement(data);
            } else {
                // rs.first() already moved onto row one. Rewinding is required, or the first
                // rs.next() would start at row two and drop the earliest test.
                rs.beforeFirst();
                String readLevel = "";
                String elaLevel = "";
                String mathLevel = "";
                String sciLevel = "";
                String socLevel = "";
                int readScore = 0;
                int elaScore = 0;
                int mathScore = 0;
                int sciScore = 0;
                int socScore = 0;
                // Keep the highest score per subject; an exempt level always wins
                while (rs.next()) {
                    // Only test type 1 feeds the per-subject maxima; for any other type every row
                    // is passed over, so all score and level cells stay empty while the exit-exam
                    // cell is still filled.
                    if (testVal != 1) continue;
                    int tmpInt = this.formatInt(rs.getString("TSREADSUBTESTSTATUS"));
                    String tStr = rs.getString("TSREADSUBTESTSTATUS") != null ? rs.getString("TSREADSUBTESTSTATUS").trim() : "";
                    // Both sides of | are always evaluated; neither has side effects, so it acts
                    // like ||. Reading takes both its score and its level from
                    // TSREADSUBTESTSTATUS, and only "EXE" (not "E") forces a replace. Because the
                    // comparison is strict, a tie keeps the earlier row, which is the older test
                    // given the year/month ordering.
                    if (tmpInt > readScore | tStr.equals("EXE")) {
                        readScore = tmpInt;
                        readLevel = rs.getString("TSREADSUBTESTSTATUS") != null ? rs.getString("TSREADSUBTESTSTATUS").trim() : "";
                    }
                    tmpInt = this.formatInt(rs.getString("TSELASCALESCORE"));
                    tStr = rs.getString("TSGEEMLA") != null ? rs.getString("TSGEEMLA").trim() : "";
                    // An "E" or "EXE" level replaces the kept value even when its score is lower,
                    // so the last exempt row in date order wins. A row with a non-numeric score
                    // and a plain level never wins, since formatInt gives it 0.
                    if (tmpInt > elaScore | tStr.equals("E") | tStr.equals("EXE")) {
                        elaScore = tmpInt;
                        elaLevel = rs.getString("TSGEEMLA") != null ? rs.getString("TSGEEMLA").trim() : "";
                    }
                    tmpInt = this.formatInt(rs.getString("TSMATHSCALESCORE"));
                    tStr = rs.getString("TSGEEMA") != null ? rs.getString("TSGEEMA").trim() : "";
                    if (tmpInt > mathScore | tStr.equals("E") | tStr.equals("EXE")) {
                        mathScore = tmpInt;
                        mathLevel = rs.getString("TSGEEMA") != null ? rs.getString("TSGEEMA").trim() : "";
                    }
                    tmpInt = this.formatInt(rs.getString("TSSCISCALESCORE"));
                    tStr = rs.getString("TSGEESC") != null ? rs.getString("TSGEESC").trim() : "";
                    if (tmpInt > sciScore | tStr.equals("E") | tStr.equals("EXE")) {
                        sciScore = tmpInt;
                        sciLevel = rs.getString("TSGEESC") != null ? rs.getString("TSGEESC").trim() : "";
                    }
                    tmpInt = this.formatInt(rs.getString("TSSOCSCALESCORE"));
                    tStr = rs.getString("TSGEESS") != null ? rs.getString("TSGEESS").trim() : "";
                    // This is the same rule as the other subjects written as a negation. Because
                    // social studies is the last subject in the loop, continue here only skips the
                    // two assignments below.
                    if (!(tmpInt > socScore | tStr.equals("E"))) {
                        if (!tStr.equals("EXE")) continue;
                    }
                    socScore = tmpInt;
                    socLevel = rs.getString("TSGEESS") != null ? rs.getString("TSGEESS").trim() : "";
                }
                Vector data = new Vector(1, 1);
                data.addElement("");
                data.addElement(student.getDistrict());
                data.addElement(student.getSchool());
                data.addElement(student.getFullLegalName());
                data.addElement(student.getSidno());
                data.addElement(showSASIDN && !this.singleStudentOnly ? student.getStateid() : "");
                except = "";
                if (this.checkSped && this.sped.isSpedStudent(student.getSidno())) {
                    except = this.sped.getSpedStudentExcept(student.getSidno());
                    exceptionality = this.findDescription(this.returnCode(except), this.Except, this.sa);
                    if (exceptionality.equals("")) {
                        exceptionality = except;
                    }
                }
                data.addElement(exceptionality);
                data.addElement("");
                data.addElement(showSSAN && !this.singleStudentOnly ? student.getSSAN() : "");
                if (!this.singleStudentOnly && !this.orderByS.equals("Alpha Order")) {
                    if (this.orderByS.equals("Grade Order")) {
                        data.addElement(student.getGrade());
                    } else if (this.orderByS.equals("Homeroom Order")) {
                        data.addElement(student.getHomeroom());
                    } else if (this.orderByS.equals("Counselor Order")) {
                        data.addElement(student.getCounselor());
                    } else if (this.orderByS.equals("Advisor Order")) {
                        data.addElement(student.getAdvisor());
                    } else if (this.orderByS.equals("Team Order")) {
                        data.addElement(student.getTeam());
                    } else if (this.orderByS.equals("Exceptionality Order")) {
                        data.addElement(except.length() >= 2 ? except.substring(0, 2) : except);
                    } else {
                        data.addElement("");
                    }
                } else {
                    data.addElement("");
                }
                data.addElement(this.formatStringDate(student.getBirthdate()));
                data.add(this.getTestName(testVal));
                data.addElement(student.getGender());
                data.addElement(student.getEthnic());
                data.addElement(student.getGrade());
                // The score is shown only when a level was captured. A subject whose best score is
                // 0 and that was never exempt therefore shows a blank, not "0".
                data.addElement(readLevel.isEmpty() ? "" : String.valueOf(readScore));
                data.addElement(this.readingType(readLevel));
                data.addElement(elaLevel.isEmpty() ? "" : String.valueOf(elaScore));
                data.addElement(this.achievementType(elaLevel));
                data.addElement(mathLevel.isEmpty() ? "" : String.valueOf(mathScore));
                data.addElement(this.achievementType(mathLevel));
                data.addElement(sciLevel.isEmpty() ? "" : String.valueOf(sciScore));
                data.addElement(this.achievementType(sciLevel));
                data.addElement(socLevel.isEmpty() ? "" : String.valueOf(socScore));
                data.addElement(this.achievementType(socLevel));
                // The exit-exam lookup runs on a new PCLDataLink over con rather than on dLink.
                boolean passed1 = trExitExam.exam_check(new PCLDataLink(this.con), student.getDistrict(), student.getSidno());
                data.addElement(passed1 ? "YES" : "NO");
                data.addElement(student.getRecnum());
                data.addElement(student.getRecnum());
                this.rows.addElement(data);
            }
            rs.close();
            rs = null;
            pstmt.close();
            pstmt = null;
        } catch (SQLException sqle) {
            sqle.printStackTrace();
        }
    }

    /**
     * Builds the same query and the same row layout as buildHighRows. Any change to column order
     * or padding must be made in both methods, or rows from the two will not line up under the
     * same headers.
     */
    private void buildCustomHighRows(String testType, stStudentRecord student) {
        PreparedStatement pstmt = null;
        String qString = null;
        ResultSet rs = null;
        String districtS = (String) param.get("district");
        this.checkSped = true;
        String checkSpedS = "";
        try {
            checkSpedS = param.get("checkSped").toString();
        } catch (Exception e) {
            this.checkSped = false;
        }
        String exceptionality = "";
        String except = "";
        int testVal = this.getTestVal(testType);
        String TEST = "00";
        qString = "SELECT * FROM TEST WHERE "
                + "(TSSIDNO = ? OR TSSSN = ?) ";
        if (testVal > 0) {
            TEST = testVal > 9 ? String.valueOf(testVal) : "0" + String.valueOf(testVal);
            qString = qString + "AND TSTESTTYPE = '" + TEST + "' ";
        }
        if (!this.testMonthS.equals("ALL")) {
            qString = qString + "AND TSTESTMONTH = ? ";
        }
        if (!this.testYearS.equals("ALL")) {
            qString = qString + "AND TSTESTYEAR = ? ";
        }
        qString = qString + " and tsdistrict = ? ";
        qString = qString + "ORDER BY TSTESTYEAR, TSTESTMONTH";
        try {
            pstmt = this.dLink.prepareStatement(qString, true);
            pstmt.setString(1, student.getSidno());
            pstmt.setString(2, student.getSSAN());
            // Same binding order as the query built above: month, then year, then district.
            int paramIndex = 3;
            if (!this.testMonthS.equals("ALL")) {
                pstmt.setString(paramIndex++, this.testMonthS);
            }
            if (!this.testYearS.equals("ALL")) {
                pstmt.setString(paramIndex++, this.testYearS);
            }
            pstmt.setString(paramIndex, student.getDistrict());
            if (this.debug()) {
                System.out.println(pstmt.toString());
            }
            rs = pstmt.executeQuery();
            boolean showSSAN;
            try {
                showSSAN = (Boolean) this.param.get("showSSN");
            } catch (Exception e) {
                showSSAN = false;
            }
            boolean showSASIDN;
            try {
                showSASIDN = (Boolean) this.param.get("showSASID");
            } catch (Exception e) {
                showSASIDN = false;
            }
            if (!rs.first()) {
                // No test records: emit a row with empty score columns
                Vector data = new Vector(1, 1);
                data.addElement("");
                data.addElement(student.getDistrict());
                data.addElement(student.getSchool());
                data.addElement(student.getFullLegalName());
                data.addElement(student.getSidno());
                data.addElement(showSASIDN && !this.singleStudentOnly ? student.getStateid() : "");
                except = "";
                if (this.checkSped && this.sped.isSpedStudent(student.getSidno())) {
                    except = this.sped.getSpedStudentExcept(student.getSidno());
                    exceptionality = this.findDescription(this.returnCode(except), this.Except, this.sa);
                    if (exceptionality.equals("")) {
                        exceptionality = except;
                    }
                }
                data.addElement(exceptionality);
                data.addElement("");
                data.addElement(showSSAN && !this.singleStudentOnly ? student.getSSAN() : "");
                if (!this.singleStudentOnly && !this.orderByS.equals("Alpha Order")) {
                    if (this.orderByS.equals("Grade Order")) {
                        data.addElement(student.getGrade());
                    } else if (this.orderByS.equals("Homeroom Order")) {
                        data.addElement(student.getHomeroom());
                    } else if (this.orderByS.equals("Counselor Order")) {
                        data.addElement(student.getCounselor());
                    } else if (this.orderByS.equals("Advisor Order")) {
                        data.addElement(student.getAdvisor());
                    } else if (this.orderByS.equals("Team Order")) {
                        data.addElement(student.getTeam());
                    } else if (this.orderByS.equals("Exceptionality Order")) {
                        data.addElement(except.length() >= 2 ? except.substring(0, 2) : except);
                    } else {
                        data.addElement("");
                    }
                } else {
                    data.addElement("");
                }
                data.addElement(this.formatStringDate(student.getBirthdate()));
                data.add(this.getTestName(testVal));
                data.addElement(student.getGender());
                data.addElement(student.getEthnic());
                data.addElement(student.getGrade());
                // Blank padding of 10 cells, matching the padding in
                // buildHighRows.
                for (int ii = 0; ii < 10; ++ii) {
                    data.addElement("");
                }
                data.addElement("NO");
                data.addElement(student.getRecnum());
                data.addElement(student.getRecnum());
                this.rows.addElement(data);
            } else {
                // Rewind so that the first record is included in the loop below.
                rs.beforeFirst();
                String readLevel = "";
                String elaLevel = "";
                String mathLevel = "";
                String sciLevel = "";
                String socLevel = "";
                int readScore = 0;
                int elaScore = 0;
                int mathScore = 0;
                int sciScore = 0;
                int socScore = 0;
                // Keep the highest score per subject; an exempt level always wins
                while (rs.next()) {
                    // Only test type 1 contributes scores here as well.
                    if (testVal != 1) continue;
                    int tmpInt = this.formatInt(rs.getString("TSREADSUBTESTSTATUS"));
                    String tStr = rs.getString("TSREADSUBTESTSTATUS") != null ? rs.getString("TSREADSUBTESTSTATUS").trim() : "";
                    if (tmpInt > readScore | tStr.equals("EXE")) {
                        readScore = tmpInt;
                        readLevel = rs.getString("TSREADSUBTESTSTATUS") != null ? rs.getString("TSREADSUBTESTSTATUS").trim() : "";
                    }
                    tmpInt = this.formatInt(rs.getString("TSELASCALESCORE"));
                    tStr = rs.getString("TSGEEMLA") != null ? rs.getString("TSGEEMLA").trim() : "";
                    if (tmpInt > elaScore | tStr.equals("E") | tStr.equals("EXE")) {
                        elaScore = tmpInt;
                        elaLevel = rs.getString("TSGEEMLA") != null ? rs.getString("TSGEEMLA").trim() : "";
                    }
                    tmpInt = this.formatInt(rs.getString("TSMATHSCALESCORE"));
                    tStr = rs.getString("TSGEEMA") != null ? rs.getString("TSGEEMA").trim() : "";
                    if (tmpInt > mathScore | tStr.equals("E") | tStr.equals("EXE")) {
                        mathScore = tmpInt;
                        mathLevel = rs.getString("TSGEEMA") != null ? rs.getString("TSGEEMA").trim() : "";
                    }
                    tmpInt = this.formatInt(rs.getString("TSSCISCALESCORE"));
                    tStr = rs.getString("TSGEESC") != null ? rs.getString("TSGEESC").trim() : "";
                    if (tmpInt > sciScore | tStr.equals("E") | tStr.equals("EXE")) {
                        sciScore = tmpInt;
                        sciLevel = rs.getString("TSGEESC") != null ? rs.getString("TSGEESC").trim() : "";
                    }
                    tmpInt = this.formatInt(rs.getString("TSSOCSCALESCORE"));
                    tStr = rs.getString("TSGEESS") != null ? rs.getString("TSGEESS").trim() : "";
                    // Negated form of the replace rule used for the other subjects; continue only
                    // skips the two assignments below.
                    if (!(tmpInt > socScore | tStr.equals("E"))) {
                        if (!tStr.equals("EXE")) continue;
                    }
                    socScore = tmpInt;
                    socLevel = rs.getString("TSGEESS") != null ? rs.getString("TSGEESS").trim() : "";
                }
                Vector data = new Vector(1, 1);
                data.addElement("");
                data.addElement(student.getDistrict());
                data.addElement(student.getSchool());
                data.addElement(student.getFullLegalName());
                data.addElement(student.getSidno());
                data.addElement(showSASIDN && !this.singleStudentOnly ? student.getStateid() : "");
                except = "";
                if (this.checkSped && this.sped.isSpedStudent(student.getSidno())) {
                    except = this.sped.getSpedStudentExcept(student.getSidno());
                    exceptionality = this.findDescription(this.returnCode(except), this.Except, this.sa);
                    if (exceptionality.equals("")) {
                        exceptionality = except;
                    }
                }
                data.addElement(exceptionality);
                data.addElement("");
                data.addElement(showSSAN && !this.singleStudentOnly ? student.getSSAN() : "");
                if (!this.singleStudentOnly && !this.orderByS.equals("Alpha Order")) {
                    if (this.orderByS.equals("Grade Order")) {
                        data.addElement(student.getGrade());
                    } else if (this.orderByS.equals("Homeroom Order")) {
                        data.addElement(student.getHomeroom());
                    } else if (this.orderByS.equals("Counselor Order")) {
                        data.addElement(student.getCounselor());
                    } else if (this.orderByS.equals("Advisor Order")) {
                        data.addElement(student.getAdvisor());
                    } else if (this.orderByS.equals("Team Order")) {
                        data.addElement(student.getTeam());
                    } else if (this.orderByS.equals("Exceptionality Order")) {
                        data.addElement(except.length() >= 2 ? except.substring(0, 2) : except);
                    } else {
                        data.addElement("");
                    }
                } else {
                    data.addElement("");
                }
                data.addElement(this.formatStringDate(student.getBirthdate()));
                data.add(this.getTestName(testVal));
                data.addElement(student.getGender());
                data.addElement(student.getEthnic());
                data.addElement(student.getGrade());
                data.addElement(readLevel.isEmpty() ? "" : String.valueOf(readScore));
                data.addElement(this.readingType(readLevel));
                data.addElement(elaLevel.isEmpty() ? "" : String.valueOf(elaScore));
                data.addElement(this.achievementType(elaLevel));
                data.addElement(mathLevel.isEmpty() ? "" : String.valueOf(mathScore));
                data.addElement(this.achievementType(mathLevel));
                data.addElement(sciLevel.isEmpty() ? "" : String.valueOf(sciScore));
                data.addElement(this.achievementType(sciLevel));
                data.addElement(socLevel.isEmpty() ? "" : String.valueOf(socScore));
                data.addElement(this.achievementType(socLevel));
                boolean passed1 = trExitExam.exam_check(new PCLDataLink(this.con), student.getDistrict(), student.getSidno());
                data.addElement(passed1 ? "YES" : "NO");
                data.addElement(student.getRecnum());
                data.addElement(student.getRecnum());
                this.rows.addElement(data);
            }
            rs.close();
            rs = null;
            pstmt.close();
            pstmt = null;
        } catch (SQLException sqle) {
            sqle.printStackTrace();
        }
    }

    /**
     * Returns 0 for null, non-numeric text, or a value outside the int range. Surrounding spaces
     * are trimmed first, so " 245 " gives 245.
     */
    private int formatInt(String value) {
        int val = 0;
        value = value != null ? value.trim() : "0";
        try {
            val = Integer.parseInt(value);
        } catch (NumberFormatException numberFormatException) {
            // non-numeric values count as 0
        }
        return val;
    }

    // Accepts MM/dd/yyyy or yyyy-MM-dd and returns yyyy-MM-dd, or "" if neither parses
    private String formatStringDate(String dateStr) {
        String dateString = "";
        // Default SimpleDateFormat is lenient: "13/01/2020" parses as month 13 and rolls over to
        // "2021-01-01".
        SimpleDateFormat finalFormat = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date tdate = new Date();
            SimpleDateFormat sdf1 = new SimpleDateFormat("MM/dd/yyyy");
            // A null dateStr makes both parses throw, so the result is "". parse also ignores
            // trailing text after a match, e.g. "03/07/2010 extra" gives "2010-03-07".
            tdate = sdf1.parse(dateStr);
            dateString = finalFormat.format(tdate);
        } catch (Exception e) {
            Date tdate = new Date();
            SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd");
            try {
                tdate = sdf2.parse(dateStr);
                dateString = finalFormat.format(tdate);
            } catch (Exception e2) {
                dateString = "";
            }
        }
        return dateString;
    }

    private void commit(secAdd sa, PamsData pd) {
        ResultSet rs = null;
        PreparedStatement pstmt = null;
        int cols = pd.getHeaderCount();
        try {
            pd.beforeFirst();
            while(pd.next()) {
                reset();
                String record = StringUtil.scrub(pd.getString("Record"));
                String recnum = StringUtil.scrub(pd.getString("Recnum"));
                
                String sqlQuery = "SELECT * FROM STU0001 WHERE RECNUM = ? ";
                if (recnum.isEmpty() == true) {
                    returnMessage("<NOBR>Record Not Saved<br>Encountered an error while saving: <br>Student record number not found</NOBR>");
                    return;
                }
                stStudentRecord student;
                try {
                    pstmt = dLink.prepareStatement(sqlQuery, true);
                    pstmt.setString(1, recnum);
                    rs = pstmt.executeQuery();
                    if(rs.last() == false) {
                        returnMessage("<NOBR>Record Not Saved<br>Encountered an error while saving: <br>Student record number not found</NOBR>");
                        return;
                    }
                    student = new stStudentRecord(rs);
                } catch (SQLException sqle) {
                    returnMessage("<NOBR>Record Not Saved<br>Encountered an error while saving: <br>" + sqle.getMessage() + "</NOBR>");
                    return;
                }
                if(record.isEmpty()) { //Put stuff into tables
                    addInsertStr(student.getDistrict(),"TSDISTRICT",6);
                    addInsertStr(student.getSchool(),"TSSCHOOL",9);
                    addInsertStr(student.getYear(),"TSYEAR",4);
                    addInsertStr(student.getFirstName(),"TSFNAME",25);
                    addInsertStr(student.getMiddleName(),"TSMNAME",25);
                    addInsertStr(student.getLastName(),"TSLNAME",25);
                    addInsertStr(student.getSidno(),"TSSIDNO",9);
                    addInsertStr(student.getSSAN(),"TSSSN",9);
                    addInsertStr(formatStringDate(student.getBirthdate()),"TSDOB",10);
                    addInsertStr(Login,"TSLOGIN",25);
                    addInsertStr(Machine,"TSMACHINE",0);
                    addInsertStr(Address,"TSIPADDRESS",0);
                    addInsertStr(CurDate,"TSRECDATE",10);
                    addInsertStr("Test Scores Editor","TSPROGRAM",0); //Type of entry
                    addInsertStr(Login,"TSLOGIN2",25);
                    addInsertStr(Machine,"TSMACHINE2",0);
                    addInsertStr(Address,"TSIPADDRESS2",0);
                    addInsertStr(CurDate,"TSRECDATE2",10);
                    addInsertStr("Test Scores Editor","TSPROGRAM2",0);
                    addInsertStr(schoolDistrictS,"TSTESTDISTRICT",6);
                    addInsertStr(schoolNumberS,"TSTESTSCHOOL",6);
                } else { //Update information in tables
                    addUpdateStr(student.getDistrict(),"TSDISTRICT",6);
                    addUpdateStr(student.getSchool(),"TSSCHOOL",9);
                    addUpdateStr(student.getYear(),"TSYEAR",4);
                    addUpdateStr(student.getFirstName(),"TSFNAME",25);
                    addUpdateStr(student.getMiddleName(),"TSMNAME",25);
                    addUpdateStr(student.getLastName(),"TSLNAME",25);
                    addUpdateStr(student.getSidno(),"TSSIDNO",9);
                    addUpdateStr(student.getSSAN(),"TSSSN",9);
                    addUpdateStr(formatStringDate(student.getBirthdate()),"TSDOB",10);
                    addUpdateStr(Login,"TSLOGIN2",25);
                    addUpdateStr(Machine,"TSMACHINE2",0);
                    addUpdateStr(Address,"TSIPADDRESS2",0);
                    addUpdateStr(CurDate,"TSRECDATE2",10);
                    addUpdateStr("Test Scores Editor","TSPROGRAM2",0);
                    addUpdateStr(schoolDistrictS,"TSTESTDISTRICT",6);
                    addUpdateStr(schoolNumberS,"TSTESTSCHOOL",6);
                }
                for(int col = 0; col < cols; col++) {
                    String test = StringUtil.scrub(pd.getString("Test"));
                    String header = StringUtil.scrub(pd.getColumnName(col));
                    String data = StringUtil.scrub(pd.getString(col));

                    if(debug())
                        System.out.println(test + " header:" + header + " data:" + data);

                    // Skip columns that belong to a different ACT/PLAN/EXPLORE test than the row's test
                    if(test.equals("ACT") && (header.startsWith("PLAN") || header.startsWith("EXPLORE")));
                    else if(test.equals("PLAN") && (header.startsWith("ACT") || header.startsWith("EXPLORE")));
                    else if(test.equals("EXPLORE") && (header.startsWith("PLAN") || header.startsWith("ACT")));
                    else if(!(test.equals("ACT") || test.equals("PLAN") || test.equals("EXPLORE")) && (header.startsWith("ACT") || header.startsWith("PLAN") || header.startsWith("EXPLORE")));
                    else {
                        for(int y = 0; y < dataObject.length; y++) { //Look through the dataObject array for column matching header
                            if(header.equals(dataObject[y][0])) { //EG header = First Name then it returns record TSFNAME
                                if(debug())
                                    System.out.println(y + ":" + dataObject[y][0] + " = " + dataObject[y][1] + " size:" + dataObject[y][2]);
                                if(header.equals("Test"))
                                    data = getTestValue(data);
                                if(!(header.equals("Comp Level") || header.equals("Read Level") || header.equals("Write Level") || header.equals("Listen Level") || header.equals("Speak Level"))&&(header.endsWith("Level") && !(header.equals("REA Level") || header.equals("EOC Level")))) //are achievement
                                    data = getAchievementValue(data);
                                if(record.isEmpty()) { //Put stuff into tables
                                    addInsertStr(data,dataObject[y][1],Integer.parseInt(dataObject[y][2]));
                                    break;
                                } //Update information in tables
                                else {
                                    addUpdateStr(data,dataObject[y][1],Integer.parseInt(dataObject[y][2]));
                                    break;
                                }
                            }
                        }
                    }
                }
                if(record.isEmpty()) { //Put stuff into tables
                    try {
                        pstmt = dLink.prepareStatement(getInsertSql());
                        if(debug())
                            System.out.println(pstmt.toString());
                        rs = pstmt.executeQuery();
                        rs.first();
                        if(debug())
                            System.out.println("New recnum: " + rs.getString("recnum"));
                        returnRecord(rs.getString("recnum"));
                    } catch (Exception e){
                        e.printStackTrace();
                        returnMessage("<NOBR>Record Not Saved<br>Encountered and error while saving: <br>" + e.getMessage() + "</NOBR>");
                        return;
                    }
                } else { //Update information in tables
                    try {
                        pstmt = dLink.prepareStatement(getUpdateSql(record));
                        pstmt.setString(1, record);
                        if(debug())
                            System.out.println(pstmt.toString());
                        pstmt.executeUpdate();
                    } catch (Exception e){
                        e.printStackTrace();
                        returnMessage("<NOBR>Record Not Saved<br>Encountered and error while saving: <br>" + e.getMessage() + "</NOBR>");
                        return;
                    }
                }
            }
        } catch (Exception e) {
            miscLogFile.logStackTrace(sa.getUserName(), _Class(), e.getMessage(), e.getStackTrace());
            returnMessage("<NOBR>Record Not Saved<br>Encountered and error while saving: <br>" + e.getMessage() + "</NOBR>");
            return;
        }
        returnMessage("<NOBR>Record Saved</NOBR>");
    }

    // SQL fragments accumulated for the record currently being saved
    String insert = "INSERT INTO TEST (";

    String update = "UPDATE TEST SET ";

    String insertvalues = ") VALUES (";

    String updatevalues = "";

    private void reset() {
        insert = "INSERT INTO TEST (";
        update = "UPDATE TEST SET ";
        insertvalues = ") VALUES (";
        updatevalues = "";
    }

    private void addInsertStr(String data, String element, int length) {
        if(data == null)
            data = "";
        
        if(length > 0 && data.length() > length) {
            data = data.substring(0,length); //truncate to requested length
        }
        insert = insert + element + ",";
        if(data != null) {
            data = data.trim();
            data = "'" + data.replace("'", "''") + "'";
        }
        if(data.equals("''"))
            data = null;
        insertvalues = insertvalues + data + ",";
    }

    private void addUpdateStr(String data, String element, int length) {
        if(data == null)
            data = "";
        if(length > 0 && data.length() > length)
            data = data.substring(0,length); //truncate to requested length
        if(data != null) {
            data = data.trim();
            data = "'" + data.replace("'", "''") + "'";
        }
        if(data.equals("''"))
            data = null;
        updatevalues = updatevalues + element + " = " + data + ",";
    }

    private String getInsertSql() {
        String insertP = insert.substring(0,insert.length()-1); //remove last comma
        String valuesP = insertvalues.substring(0,insertvalues.length()-1);  //closing paren will close values
        String insertSql = insertP + valuesP + ") returning recnum";
        return insertSql;
    }

    private String getUpdateSql(String recnum) {
        String valuesP = updatevalues.substring(0,updatevalues.length()-1);  //remove last comma
        String updateSql = update + valuesP + " WHERE RECNUM = ?";
        return updateSql;
    }

    private String getTestValue(String data) {
        String testType = ((data != null) ? data.trim() : "UNKNOWN");
        String testval = "00";
        if(testType.equals("GEE 21"))
            testval = "01";
        if(testType.equals("LEAP 21"))
            testval = "02";
        if(testType.equals("LEAP Rev 2013"))
            testval = "21";
        if(testType.equals("LEAP Rev 2014"))
            testval = "22";
        if(testType.equals("LEAP Rev 2016"))
            testval = "26";
        if(testType.equals("ACT"))
            testval = "03";
        if(testType.equals("SAT"))
            testval = "04";
        if(testType.equals("NATIONAL"))
            testval = "05";
        if(testType.equals("ILEAP"))
            testval = "06";
        if(testType.equals("ILEAP Rev 2013"))
            testval = "23";
        if(testType.equals("ILEAP Rev 2014"))
            testval = "24";
        if(testType.equals("PLAN"))
            testval = "07";
        if(testType.equals("EXPLORE"))
            testval = "08";
        if(testType.equals("LAA1"))
            testval = "09";
        if(testType.equals("LAA2"))
            testval = "10";
        if(testType.equals("EOC"))
            testval = "11";
        if(testType.equals("SAT-SUBJ"))
            testval = "12";
        if(testType.equals("ITBS"))
            testval = "13";
        if(testType.equals("ELDA"))
            testval = "14";
        if(testType.equals("LATD ENGLISH"))
            testval = "15";
        if(testType.equals("LATD SCIENCE"))
            testval = "16";
        if(testType.equals("LATD SOCIAL STUDIES"))
            testval = "17";
        if(testType.equals("LATD MATH"))
            testval = "18";
        if(testType.equals("LATD ALGEBRA"))
            testval = "19";
        if(testType.equals("LATD GEOMETRY"))
            testval = "20";
        if(testType.equals("LAPARCC"))
            testval = "25";
        return testval;
    }

    private String getAchievementValue(String type) {
        String achievementType = ((type != null) ? type.trim() : "");
        if(type.equals("ADV"))
            achievementType = "A";
        if(type.equals("MAS"))
            achievementType = "M";
        if(type.equals("BAS"))
            achievementType = "B";
        if(type.equals("APP"))
            achievementType = "AB";
        if(type.equals("UNS"))
            achievementType = "U";
        if(type.equals("INC"))
            achievementType = "I";
        if(type.equals("EXE"))
            achievementType = "E";
        if(type.equals("FND"))
            achievementType = "F";
        if(type.equals("PRE"))
            achievementType = "PF";
        if(type.equals("EXC"))
            achievementType = "ES";
        if(type.equals("STD"))
            achievementType = "MS";
        if(type.equals("WTS"))
            achievementType = "WS";
        return achievementType;
    }

    private String insertRecord(int row, stStudentRecord student, String data, String value) {
          String record = "";
          String district = (String)param.get("district");
          String school = (String)param.get("school");
          String safeValue = value != null ? value.replace("'", "''") : null;
         
          try {
              PreparedStatement pstmt = dLink.prepareStatement("INSERT INTO TEST (TSDISTRICT, TSSCHOOL, TSYEAR, TSFNAME, TSMNAME, TSLNAME, TSSIDNO, TSSSN, TSDOB, " + 
                                 data + ", " +
                                 "TSLOGIN, TSMACHINE, TSIPADDRESS, TSRECDATE, TSPROGRAM, " +
                                 "TSLOGIN2, TSMACHINE2, TSIPADDRESS2, TSRECDATE2, TSPROGRAM2, TSTESTDISTRICT, TSTESTSCHOOL) VALUES " +
                                 "(?,?,?,?,?,?,?,?,?,'" + safeValue + "',?,?,?,?,?,?,?,?,?,?,?,?)", true);
            

              pstmt.setString(1, student.getDistrict());
              pstmt.setString(2, student.getSchool());
              pstmt.setString(3, student.getYear());
              pstmt.setString(4, student.getFirstName());
              pstmt.setString(5, student.getMiddleName());
              pstmt.setString(6, student.getLastName());
              pstmt.setString(7, student.getSidno());
              pstmt.setString(8, student.getSSAN());
              pstmt.setString(9, formatStringDate(student.getBirthdate()));
              pstmt.setString(10, Login);
              pstmt.setString(11, Machine);
              pstmt.setString(12, Address);
              pstmt.setDate(13, StringUtil.parseSqlDate(CurDate, "yyyy-MM-dd"));
              pstmt.setString(14, "Test Scores Editor");
              pstmt.setString(15, Login);
              pstmt.setString(16, Machine);
              pstmt.setString(17, Address);
              pstmt.setDate(18, StringUtil.parseSqlDate(CurDate, "yyyy-MM-dd"));
              pstmt.setString(19, "Test Scores Editor");
              pstmt.setString(20, district);
              pstmt.setString(21, school);

              pstmt.executeUpdate();
              
              try {
                pstmt = dLink.prepareStatement("SELECT RECNUM FROM TEST WHERE TSFNAME = ? AND TSMNAME = ? AND TSLNAME = ? AND TSSIDNO = ? AND TSSSN = ? AND TSDOB = ? and tsdistrict = ? " + "ORDER BY RECNUM", true);
                pstmt.setString(1, student.getFirstName());
                pstmt.setString(2, student.getMiddleName());
                pstmt.setString(3, student.getLastName());
                pstmt.setString(4, student.getSidno());
                pstmt.setString(5, student.getSSAN());
                pstmt.setString(6, formatStringDate(student.getBirthdate()));
                pstmt.setString(7, district);
                ResultSet rs = pstmt.executeQuery();
                
                while(rs.next()) {
                  record = rs.getString("RECNUM");
                }

                rs.close();
                rs = null;
              } catch (SQLException sqle2) {
                  sqle2.printStackTrace();
              }

              pstmt.close();
              pstmt = null;
          } catch (SQLException sqle) {
              sqle.printStackTrace();
          }

        return record;
    }

    private String insertRecord(int row, stStudentRecord student, String test, String data, String value) {
          String district = (String)param.get("district");
          String school = (String)param.get("school");
          String record = "";
          String safeValue = value != null ? value.replace("'", "''") : null;
         
          try {
              PreparedStatement pstmt = dLink.prepareStatement("INSERT INTO TEST (TSDISTRICT, TSSCHOOL, TSYEAR, TSFNAME, TSMNAME, TSLNAME, TSSIDNO, TSSSN, TSDOB, TSTESTTYPE, " + 
                                 data + ", " +
                                 "TSLOGIN, TSMACHINE, TSIPADDRESS, TSRECDATE, TSPROGRAM, " +
                                 "TSLOGIN2, TSMACHINE2, TSIPADDRESS2, TSRECDATE2, TSPROGRAM2, TSTESTDISTRICT, TSTESTSCHOOL) VALUES " +
                                 "(?,?,?,?,?,?,?,?,?,?,'" + safeValue + "',?,?,?,?,?,?,?,?,?,?,?,?)", true);
            

              pstmt.setString(1, student.getDistrict());
              pstmt.setString(2, student.getSchool());
              pstmt.setString(3, student.getYear());
              pstmt.setString(4, student.getFirstName());
              pstmt.setString(5, student.getMiddleName());
              pstmt.setString(6, student.getLastName());
              pstmt.setString(7, student.getSidno());
              pstmt.setString(8, student.getSSAN());
              pstmt.setString(9, formatStringDate(student.getBirthdate()));
              pstmt.setString(10, test);
              pstmt.setString(11, Login);
              pstmt.setString(12, Machine);
              pstmt.setString(13, Address);
              pstmt.setDate(14, StringUtil.parseSqlDate(CurDate, "yyyy-MM-dd"));
              pstmt.setString(15, "Test Scores Editor");
              pstmt.setString(16, Login);
              pstmt.setString(17, Machine);
              pstmt.setString(18, Address);
              pstmt.setDate(19, StringUtil.parseSqlDate(CurDate, "yyyy-MM-dd"));
              pstmt.setString(20, "Test Scores Editor");
              pstmt.setString(21, district);
              pstmt.setString(22, school);

              pstmt.executeUpdate();
              
              try {
                pstmt = dLink.prepareStatement("SELECT RECNUM FROM TEST WHERE TSFNAME = ? AND TSMNAME = ? AND TSLNAME = ? AND TSSIDNO = ? AND TSSSN = ? AND TSDOB = ? and tsdistrict = ? " + "ORDER BY RECNUM", true);
                pstmt.setString(1, student.getFirstName());
                pstmt.setString(2, student.getMiddleName());
                pstmt.setString(3, student.getLastName());
                pstmt.setString(4, student.getSidno());
                pstmt.setString(5, student.getSSAN());
                pstmt.setString(6, formatStringDate(student.getBirthdate()));
                pstmt.setString(7, district);
                ResultSet rs = pstmt.executeQuery();
                
                while(rs.next()) {
                  record = rs.getString("RECNUM");
                }

                rs.close();
                rs = null;
              } catch (SQLException sqle2) {
                  sqle2.printStackTrace();
              }

              pstmt.close();
              pstmt = null;
          } catch (SQLException sqle) {
              sqle.printStackTrace();
          }

        return record;
    }

   /***Insert a new record********************************************************************************/
   private String insertRecord      (int row, stStudentRecord student, String test)
   {
      String		record;
      String        district = "";
      String        school   = "";
      
      record      = "";
      
      district = (String)param.get("district");
      school   = (String)param.get("school");

      try
      {
         // The creation audit columns (TSLOGIN..TSPROGRAM) and the last-change columns
         // (TSLOGIN2..TSPROGRAM2) start with identical values.
         PreparedStatement pstmt = dLink.prepareStatement("INSERT INTO TEST (TSDISTRICT, TSSCHOOL, TSYEAR, TSFNAME, TSMNAME, TSLNAME, TSSIDNO, TSSSN, TSDOB, TSTESTTYPE, TSLOGIN, TSMACHINE, TSIPADDRESS, TSRECDATE, TSPROGRAM, TSLOGIN2, TSMACHINE2, TSIPADDRESS2, TSRECDATE2, TSPROGRAM2, TSTESTDISTRICT, TSTESTSCHOOL) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)", true);
     
         // TSDISTRICT and TSSCHOOL come from the student here. The two updateRecord methods later
         // overwrite them with the editor's district and school.
         pstmt.setString    (1, student.getDistrict());
         pstmt.setString    (2, student.getSchool());
         pstmt.setString    (3, student.getYear());
         pstmt.setString    (4, student.getFirstName());
         pstmt.setString    (5, student.getMiddleName());
         pstmt.setString    (6, student.getLastName());
         pstmt.setString    (7, student.getSidno());
         pstmt.setString    (8, student.getSSAN());
         pstmt.setString    (9, formatStringDate(student.getBirthdate()));
         pstmt.setString    (10, test);
         pstmt.setString    (11, Login);
         pstmt.setString    (12, Machine);
         pstmt.setString    (13, Address);
         // CurDate must be in yyyy-MM-dd form, which is the form currentSystemDate produces.
         pstmt.setDate      (14, StringUtil.parseSqlDate(CurDate, "yyyy-MM-dd"));
         pstmt.setString    (15, "Test Scores Editor");
         pstmt.setString    (16, Login);
         pstmt.setString    (17, Machine);
         pstmt.setString    (18, Address);
         pstmt.setDate      (19, StringUtil.parseSqlDate(CurDate, "yyyy-MM-dd"));
         pstmt.setString    (20, "Test Scores Editor");
         pstmt.setString    (21, district);
         pstmt.setString    (22, school);

         pstmt.executeUpdate();

         try
         {
            // A second query finds the new RECNUM. The loop keeps the last row and RECNUM is
            // ascending, so the highest matching RECNUM is returned. If the insert or lookup
            // fails, the result is "".
            pstmt = dLink.prepareStatement("SELECT RECNUM FROM TEST WHERE TSFNAME = ? AND TSMNAME = ? AND TSLNAME = ? AND TSSIDNO = ? AND TSSSN = ? AND TSDOB = ? and tsdistrict = ? " +"ORDER BY RECNUM", true);

            pstmt.setString   (1, student.getFirstName());
            pstmt.setString   (2, student.getMiddleName());
            pstmt.setString   (3, student.getLastName());
            pstmt.setString   (4, student.getSidno());
            pstmt.setString   (5, student.getSSAN());
            pstmt.setString   (6, formatStringDate(student.getBirthdate()));
            pstmt.setString   (7, district);

            ResultSet rs = pstmt.executeQuery();

            while (rs.next())
            {
               record = rs.getString("RECNUM");
            }

            rs.close();
            rs          = null;
         }
         catch (SQLException sqle2)
         {
            sqle2.printStackTrace();
         }

         pstmt.close();
         pstmt          = null;
      }
      catch (SQLException sqle)
      {
         sqle.printStackTrace();
      }

      return record;
   }

   /***Update an existing record**************************************************************************/
   private void updateRecord        (int row, String rec, String data, String value)
   {
      String        district = "";
      String        school   = "";
      
      district = (String)param.get("district");
      school   = (String)param.get("school");

      try
      {
         // A column name cannot be bound as a parameter, so only a plain identifier is let into
         // the SQL text. For example, TSSCORE passes but "TS SCORE" does not. A rejected name
         // throws and is caught below, so no row is changed.
         if (data == null || !data.matches("[A-Za-z_][A-Za-z0-9_]*"))
            throw new SQLException("Invalid column name: " + data);

         PreparedStatement pstmt = dLink.prepareStatement("UPDATE TEST SET " + data + " = ?, " + "TSLOGIN2 = ?, " + "TSMACHINE2 = ?, " + "TSIPADDRESS2 = ?, " + "TSRECDATE2 = ?, " + "TSPROGRAM2 = ?, " + "TSTESTDISTRICT = ?, " + "TSTESTSCHOOL = ?, " + "TSDISTRICT = ?, " + "TSSCHOOL = ? WHERE RECNUM = ?", true);

         pstmt.setString    (1, value);
         pstmt.setString    (2, Login);
         pstmt.setString    (3, Machine);
         pstmt.setString    (4, Address);
         pstmt.setDate      (5, StringUtil.parseSqlDate(CurDate, "yyyy-MM-dd"));
         pstmt.setString    (6, "Test Scores Editor");
         // Parameters 7-10 write the editor's district and school to both the TSTEST* and the TS*
         // columns.
         pstmt.setString    (7, district);
         pstmt.setString    (8, school);
         pstmt.setString    (9, district);
         pstmt.setString    (10, school);
         pstmt.setString    (11, rec);

         pstmt.executeUpdate();

         pstmt.close();
         pstmt = null;
      }
      catch (SQLException sqle)
      {
         sqle.printStackTrace();
      }
   }

   /***Update an existing record for only personal Information*******************************************/
   private void updateRecord        (int row, String rec, stStudentRecord student, String test)
   {
      try
      {
         String        district = "";
         String        school   = "";

         district = (String)param.get("district");
         school   = (String)param.get("school");

         PreparedStatement pstmt = dLink.prepareStatement("UPDATE TEST SET TSFNAME = ?, TSMNAME = ?, TSLNAME = ?, TSSIDNO = ?, TSSSN = ?, TSDOB = ?, TSTESTTYPE = ?, TSLOGIN2 = ?, TSMACHINE2 = ?, TSIPADDRESS2 = ?, TSRECDATE2 = ?, TSPROGRAM2 = ?, TSTESTDISTRICT = ?, TSTESTSCHOOL = ?, TSDISTRICT = ?, TSSCHOOL = ? WHERE RECNUM = ?", true);

         pstmt.setString   (1, student.getFirstName());
         pstmt.setString	(2, student.getMiddleName());
         pstmt.setString	(3, student.getLastName());
         pstmt.setString	(4, student.getSidno());
         pstmt.setString	(5, student.getSSAN());
         pstmt.setString	(6, formatStringDate(student.getBirthdate()));
         pstmt.setString	(7, test);
         pstmt.setString    (8, Login);
         pstmt.setString    (9, Machine);
         pstmt.setString    (10, Address);
         pstmt.setDate      (11, StringUtil.parseSqlDate(CurDate, "yyyy-MM-dd"));
         pstmt.setString    (12, "Test Scores Editor");
         pstmt.setString    (13, district);
         pstmt.setString    (14, school);
         pstmt.setString    (15, district);
         pstmt.setString    (16, school);
         pstmt.setString    (17, rec);

         pstmt.executeUpdate();

         pstmt.close();
         pstmt           = null;
      }
      catch (SQLException sqle)
      {
         sqle.printStackTrace();
      }
   }

   /***Delete a record************************************************************************************/
   private void deleteRecord        (String rec)
   {
      try
      {
         PreparedStatement pstmt = dLink.prepareStatement("DELETE FROM TEST WHERE RECNUM = ?", true);
         pstmt.setString(1, rec);
         if (debug())
            System.out.println(pstmt.toString());
         System.out.println(pstmt.toString());
         pstmt.executeUpdate();

         pstmt.close();
         pstmt = null;
      }
      catch (SQLException sqle)
      {
         sqle.printStackTrace();
         // The text is HTML because it is queued for the client through rows and is not thrown.
         returnMessage("<NOBR>An error occurred while trying to delete record: <br>" + sqle.getMessage() + "</NOBR>");
      }
   }

   /***Return a message to the client*********************************************************************/
   private void returnMessage       (String messageS)
   {
      PamsData  messagePD = new PamsData      ();
      Vector    messageV  = new Vector        ();

      messageV.addElement       (messageS);

      try
      {
         messagePD.addRow       (messageV);

         Vector data = new Vector();
         data.addElement("messagePD");
         data.addElement(messagePD);

         rows.addElement(data);
      }
      catch (Exception e)
      {
      }
   }

   /***Return a record to the client**********************************************************************/
   private void returnRecord        (String recordS)
   {
      PamsData  recordPD  = new PamsData      ();
      Vector    recordV   = new Vector        ();

      recordV.addElement        (recordS);

      try
      {
         recordPD.addRow        (recordV);

         Vector data = new Vector();
         data.addElement("recordPD");
         data.addElement(recordPD);

         rows.addElement(data);
      }
      catch (Exception e)
      {
      }
   }

   /***Returns the current system date, three seconds ahead*******************************************/
   private String currentSystemDate ()
   {
      SimpleDateFormat dateform   = new SimpleDateFormat ();
      String           dateformat = "yyyy-MM-dd";
      String           currdate   = null;
      GregorianCalendar
                       realDate   = new GregorianCalendar ();

      // Three seconds are added before only the date part is kept. So 23:59:58 already yields the
      // next day.
      realDate.add    (Calendar.SECOND, 3);

      dateform.applyPattern      (dateformat);

      currdate      = dateform.format (realDate.getTime());

      return currdate;
   }

   /***Display text for a reading level code***********************************************************/
   private String readingType (String type)
   {
	   String readingType = "   ";
	   
	   if(type.equals(""))
		   readingType = "   ";
	   if(type.equals("ABV"))
		   readingType = "ABV";
	   if(type.equals("BAS"))
		   readingType = "BAS";
	   if(type.equals("BLW"))
		   readingType = "BLW";	   	   
	   
	   return readingType;
   }

   /***Display text for an achievement level code******************************************************/
   private String achievementType (String type)
   {
	   String achievementType = "   ";
	   
	   if(type.equals(""))
		   achievementType = "   ";
	   if(type.equals("A"))
		   achievementType = "ADV";
	   if(type.equals("M"))
		   achievementType = "MAS";
	   if(type.equals("B"))
		   achievementType = "BAS";
	   if(type.equals("AB"))
		   achievementType = "APP";
	   if(type.equals("U"))
		   achievementType = "UNS";
	   if(type.equals("I"))
		   achievementType = "INC";
	   if(type.equals("E"))
		   achievementType = "EXE";
	   if(type.equals("F"))
		   achievementType = "FND";
	   if(type.equals("PF"))
		   achievementType = "PRE";
	   if(type.equals("ES"))
		   achievementType = "EXC";
	   if(type.equals("MS"))
		   achievementType = "STD";
	   if(type.equals("WS"))
		   achievementType = "WTS";
	   
	   return achievementType;
   }

   /***Attendance**************************************************************************************/
   private String getAttendance      (stStudentRecord student, String year)
   {
      DecimalFormat     df          = new DecimalFormat ("0.0");
      String            AYTD        = "";
      double            newAYTDWhole= 0.0;
      double            newAYTDHalf = 0.0;
      double            allAYTD     = 0.0;
      Vector            myGrayBoxVector = null;
   
      // Day codes listed in skipV ("P") are passed to AttendanceByDay for it to skip.
      Vector<String>         skipV  = new Vector<String>();
      skipV.addElement("P");
      
      sc              = getCalendar(con, year, schoolDistrictS, schoolNumberS, student.getGrade());
      String  dateFrom= sc.getSchoolStartDate("yyyy-MM-dd");
      String  dateThru= sc.getSchoolEndDate("yyyy-MM-dd");
      
      AttendanceByDay abd = new AttendanceByDay(dLink.getConnection(), schoolDistrictS, schoolNumberS, year, student.getSidno(), dateFrom, dateThru, skipV);
            
      myGrayBoxVector = abd.getSummaryDataRows();

      if(!myGrayBoxVector.isEmpty())
      {
    	  try
    	  {	    	  
    	      // Summary index 2 holds whole days and index 3 holds half days, each half counting
    	      // 0.5. For example, 4 whole and 3 half give 4 + 1.5 = 5.5, shown as "5.5".
    	      newAYTDWhole= Double.parseDouble(myGrayBoxVector.get(2).toString());
    	      newAYTDHalf = Double.parseDouble(myGrayBoxVector.get(3).toString());
    	      newAYTDHalf*= 0.50d;
    	      allAYTD   	= newAYTDWhole + newAYTDHalf;
    	      
    	      if (debug()) 
    	    	  System.out.println(student.getLegalName() + " Full:" + newAYTDWhole + " Half:" + newAYTDHalf + " = " + allAYTD);
    	      
    	      // NaN or infinity becomes 0.0 so the blanking below turns it into "".
    	      if(Double.isNaN(allAYTD))
    	    	  allAYTD = 0.0;
    	      
    	      if(Double.isInfinite(allAYTD))
    	    	  allAYTD = 0.0;
    	      
    	      AYTD      = df.format(allAYTD);
    	  } 
    	  catch (Exception exc)      
    	  {
    	      exc.printStackTrace   ();
   		      System.out.println("Error calculating AYTD!");
   	      }
      }
      if (debug()) System.out.println("AYTD=" + AYTD);

      if(AYTD.equals("0.0"))
    	  AYTD = "";
      
      return AYTD;
   }

   /***Referrals**************************************************************************************/
   private String getDiscipline     (stStudentRecord student, String year)
   {
      String            REF         = "";
      String            queryS      = "";
      
      sc              = getCalendar(con, year, schoolDistrictS, schoolNumberS, student.getGrade());
      String  dateFrom= sc.getSchoolStartDate("yyyy-MM-dd");
      String  dateThru= sc.getSchoolEndDate("yyyy-MM-dd");
      
      // Both '' and NULL count as empty, so each column needs both tests.
      queryS  += "select count(1) from discipline "
              // ***** Create the where clause *****
              +  "where didistrict = ? "
              +  "and disidno = ? "
              +  "and dirdate >= ? and dirdate <= ? "
              +  "and ("
              +  "(disisaction != '' and disisaction is not null) "
              +  "or (diadact1 != '' and diadact1 is not null) "
              +  "or (diadact2 != '' and diadact2 is not null) " 
              +  "or (diadact3 != '' and diadact3 is not null) "
              +  "or (diadact4 != '' and diadact4 is not null) "
              +  "or ditacode1 = '06' "
              +  "or ditacode2 = '06' "
              +  "or ditacode3 = '06' "
              +  "or ditacode4 = '06'"
              +  ")";
      try
      {
         PreparedStatement pstmt = dLink.prepareStatement(queryS, true);
         pstmt.setString(1, schoolDistrictS);
         pstmt.setString(2, student.getSidno());
         pstmt.setString(3, dateFrom);
         pstmt.setString(4, dateThru);
         
         if (debug())
           System.out.println(pstmt.toString());
		   
         ResultSet         rs    = pstmt.executeQuery();

         // count(1) returns a single row; last() positions on it. If the query fails, REF stays
         // "".
         if (rs.last())
        	 REF  = rs.getString(1);
      }
      catch (SQLException sqle)
      {
         sqle.printStackTrace();
      }
      if (debug())
    	  System.out.println("REF=" + REF);

      if(REF.equals("0"))
    	  REF = "";
      
      return REF;
   }

   /****School calendar, cached by year, district, school and grade**********************************/
   private SchoolCalendar getCalendar(Connection con, String year, String district, String school, String grade)
   {
       SchoolCalendar  cal;
       String		   myKey;
       
       cal      = null;
       myKey	= year + district + school + grade;
       cal      = (SchoolCalendar)sCalendar.get(myKey);

       if (cal == null)
       {
    	   cal  = new SchoolCalendar  (con, district, school, year, grade);
    	   sCalendar.put(myKey, cal);
       }

       return cal;
   }

   /**
    * Looks Code up in ManEntry's "code" column and returns the scrubbed "descrip". An unmatched
    * code returns the code itself. An empty Code, or an empty ManEntry, returns "".
    */
   private String findDescription(String Code, PamsData ManEntry, secAdd add)
   {
	   String descrip = "";
	  
	   if(!Code.equals(""))
	   {
		   try
		   {
			   if(ManEntry.first())
			   {
				   // first() only tests for rows; beforeFirst() then lets the while loop start at
				   // the first row.
				   ManEntry.beforeFirst();
				   while(ManEntry.next())
				   {
					   String Tcode = StringUtil.scrub(ManEntry.getString("code"));
					   
					   if(Tcode.equals(Code))
					   {
						   descrip = StringUtil.scrub(ManEntry.getString("descrip"));
						   // Moving to the last row makes next() return false, which ends the loop
						   // at the first match.
						   ManEntry.last();
					   }
				   }
				   
				   if(descrip.equals(""))
				   {
					   descrip = Code;
				   }
			   }
		   }
		   catch(Exception exception)
		   {
			   exception.printStackTrace();
			   miscLogFile.log			(" ", "stTestingListLogic", " Couldn't find the manual entry description for code: " + Code);
		       miscLogFile.logStackTrace(" ", "stTestingListLogic", exception.getMessage(), exception.getStackTrace());
			   
			   descrip = Code;
		   }
	   } 
	   
	   return StringUtil.scrub(descrip);
   }

   /**
    * Strips semicolons and anything from the first "(" on, then scrubs. For example, "AB(x);"
    * becomes "AB". Empty input gives "".
    */
   private String returnCode(String Code)
   {
	   String temp = "";
	   
	   Code = StringUtil.scrub(Code);
	   
	   if(!Code.equals(""))
	   {
		   if(Code.contains(";"))
			   Code = Code.replaceAll(";", "");
	       
	       if(Code.contains("("))
	       {
	           int	stop    = Code.indexOf("(");
	           temp		    = Code.substring(0, stop);      
	       }
	       else
	           temp = Code;
	   }
		
	   temp = StringUtil.scrub(temp);
	   
	   return temp;
   }

   /****************************************************************/
   /**Return a vector of the headers for the type of data selected**/
   /**Return version 1: Just name, Version 2: name, description****/
   /****************************************************************/
   
   public Vector createDataHeaders(Vector head, String ManH, boolean descrip, secAdd add)
   {
       manReader mr 	= new manReader();
       Vector    temp;
       // Names containing "except" or "sped_" are read from /text/spedManual.txt, with the "sped_"
       // prefix removed first. Other names go through manReader's default source.
       if(!ManH.contains("except") && !ManH.contains("sped_"))
    	   temp	= mr.getVector(ManH);
       else
       {
    	   if(ManH.contains("sped_"))
    		   ManH = ManH.replace("sped_", "");
    	   
    	   ResourceManager rm = new ResourceManager();
    	   InputStream infile = rm.getClass().getResourceAsStream("/text/spedManual.txt");
    	   temp				= mr.getVector(ManH, infile);
    	   try
    	   {
    		   infile.close();
    	   }
    	   catch(Exception e)
    	   {
    		   e.printStackTrace();
    	   }
    	   
       }
       if(!descrip)
       {
           for(int x=0; x < temp.size(); x++)
           {
    	       String value = StringUtil.scrub((String)temp.elementAt(x));
              
    	       if(!value.equals("") && value.contains(" "))    	       
    	       {
    	    	   String  partA = value.substring(0, value.indexOf(" ")).trim();
    	       
                   head.addElement(partA);
    	       }
           }
       }
       else
       {
           try
           {
               for(int x=0; x < temp.size(); x++)
               {
            	   Vector row = new Vector();
            	   
                   String value = StringUtil.scrub((String)temp.elementAt(x));
                   
                   if(!value.equals("") && value.contains(" "))        	       
         	       {
         	    	   // The split is at the first space only. "A Advanced level" gives "A" and
         	    	   // "Advanced level".
         	    	   String partA	= value.substring(0, value.indexOf(" ")).trim();
         	    	   String partB	= value.substring(value.indexOf(" ")+1).trim();
         	    	   
         	    	   row.addElement(partA);
                       row.addElement(partB);
                       
                       head.addElement(row);
                   }
               }
           }
           catch(Exception e)
           {
                e.printStackTrace();
                miscLogFile.logStackTrace(" ", "stTestingListLogic", e.getMessage(), e.getStackTrace());
           }
       }
      
       return head;
   }

   /**
    * Fills Except from the "exception" manual. The header order must match the [code, descrip]
    * order of each row, because findDescription reads both columns by name.
    */
   private void createExceptPD(secAdd sa)
   {
	   Vector Edata	= new Vector();
	   Edata       	= createDataHeaders(Edata, "exception", true, sa);
	   Vector Ehead	= new Vector();
	   Ehead.addElement("code");
	   Ehead.addElement("descrip");
	   Except.set_HEADER(Ehead);
	   Except.set_ROWS(Edata);
   }

   private void setSped(Connection con, HashMap param, secAdd sa)
   {
	   try
	   {
		   // A value that is not a Date throws a ClassCastException here, and today is used
		   // instead.
		   asofDate = (Date)param.get("asofDate");
	   }
	   catch(Exception e){asofDate = new Date();}
	   
	   if(asofDate == null)
		   asofDate = new Date();
	   
	   // Formatting to MM/dd/yyyy and parsing back gives spedDate at midnight with the time of day
	   // dropped.
	   String asOfDateS		= sdf.format(asofDate);
	   String checkSpedS	= "";
	   
	   try
	   {
		   // With no checkSped entry, toString() on null throws, which turns the special education
		   // check off.
		   checkSpedS	= param.get("checkSped").toString();   
	   }
	   catch(Exception e)
	   {
		   checkSped	= false;
	   }
	   
       
       if(checkSped)
       {
    	   Date spedDate = new Date();
    	   if(!asOfDateS.equals("") && !asOfDateS.equals("''"))
           {
               SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy");

               try
               {
                   spedDate = dateFormat.parse(asOfDateS);
               }
               catch(Exception e)
               {
                   // This fallback is reached only if the MM/dd/yyyy parse fails. If it fails too,
                   // spedDate keeps the current date and time.
                   dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                   try
                   {
                       spedDate = dateFormat.parse(asOfDateS);
                   }
                   catch (ParseException ex)
                   {
                       Logger.getLogger(grTestScoreEditorLoaderLogic.class.getName()).log(Level.SEVERE, null, ex);
                   }
               }
           }
    	   
    	   // sped is built only while checkSped is true; otherwise it keeps its earlier value,
    	   // null at first.
    	   sped = new isSped(spedDate, schoolDistrictS, con);
       }
   }

   private String _Class            ()
   {
      return "grTestScoreEditorLoaderLogic";
   }
}
