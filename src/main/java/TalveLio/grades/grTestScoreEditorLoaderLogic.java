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
    private secAdd  sa = null;
    private HashMap param = new HashMap();
    private boolean hasKP = false;

    private String Permit = "RW";
    private String _Mode = "";

    private String
        Login = "N/A",
        Machine = "N/A",
        Address = "N/A",
        CurDate = null;

    private String	schoolDistrictS = "";
    private String	schoolNumberS = "";
    private String	schoolYearS = "";

    //TEST SELECTOR
    private String testMonthS = "ALL";
    private String testYearS = "ALL";
    private String orderByS = "Alpha Order";


    private boolean setupOpen = false;
    private boolean mostRecent = false;
    private boolean showAttendance = false;
    private boolean showDiscipline = false;



    private SchoolCalendar sc = null;
    private Map sCalendar = new HashMap();

    private PamsData Except = new PamsData();
    private Vector rows = new Vector(1, 1);
    private Vector headers = new Vector(1, 1);

    private ResourceManager rm = null;
    private PCLDataLink dLink = null;

    private boolean singleStudentOnly = false;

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

}
