package TalveLio.transcripts;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscJPAMSUtils;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.math.RoundingMode;
import java.sql.Connection;
import java.sql.ResultSet;
import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;
import TalveLio.grades.grQualityPoint;
import TalveLio.sched.scCourseRecord;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import TalveLio.sched.scCourseUtility;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

/**
 * Reads GPA options from a request map into instance fields and runs either grade or transcript
 * processing. All state lives in fields and is overwritten on each call, so one instance serves
 * one call at a time.
 */
public class trThaiGpaLogic {

	// flag to run for just one student at a time
	protected boolean doOneStudent = false;
   private String asOfDate = ""; // if present, only students who left after this date are included
	/**
	 * All search options start off except half credit, which starts on.
	 */
	private boolean useFinalOnly = false;
	private boolean useSemestersOnly = false;
   private boolean useCurrentGrades = false; // also load current grade records
	private boolean useHalfCredit = true;
	private boolean includePGrade = false;

	private final boolean showAlphaBasicCalc = false;
	private final boolean showAlphaHonorCalc = false;
	private final boolean showNumericBasicCalc = false;
    /**
     * Public, so callers can check whether switch loading failed.
     */
    public boolean keepProcessing = true;
   // Variables
   private boolean calcSingle = false;
	private PamsData calcReports = new PamsData();

	/**
	 * These start empty rather than null, so a value list built before they are set still gets
	 * them as quoted text.
	 */
	private String year = "",
	 district = "",
       schoolNumber = "",
		schoolList = "",
		termList = "",
       gradeList = "",
		mode = "",
		EMPTY = "";
	private String stuSidno = "";
    /**
     * Sticky incomplete flags, one per bucket. Nothing shown ever resets them. Once set while
     * noGPAonI is on, that bucket's GPA is forced to 0 on every later call that touches it.
     */
	private boolean // OPTIONS
	useCourseCredit, includeIinGPA, noGPAonI,
			    encounteredIp1, encounteredIp2, encounteredIp3,
			    encounteredIp4, encounteredIp5, encounteredIp6,
			    encounteredIp7, encounteredIp8, encounteredIe1,
			    encounteredIe2, encounteredIe3, encounteredIe4,
			    encounteredIs1, encounteredIs2, encounteredIs3,
			    encounteredIs4, encounteredIf1, encounteredIf2;

	// transcript values
	private String lname, // student lastname
	fname, // student firstname
	sidno, // student number

	mark,
			recnum, honorcode = null,
			excludeZero,
			excludeGrade = EMPTY;

	private ResultSet strs; /*
							* Student grades record holder
							*/

	private ResultSet grrs; /*
							 * Grades record holder
							 */

	// students grades record
	String
	 percentCode1, percentCode2, percentCode3, percentCode4, tmp_honorCode = null,
			gradeRecPeriod, gradeRecType = null, lowp1, lowp2, lowp3, lowp4,
			lowp5, lowp6, lowp7, lowp8, lows1, lows1d, lows2, lows2d, lows3,
			lows3d, lows4, lows4d, lowe1, lowe2, lowe3, lowe4, lowf1, lowf1d,
			lowf1s, lowf2, lowf2d, lowf2s, lowcf, lowcs, lowcd, course,
			fileName, hometea, semType, finType, tmpString, schedType,
			stu_grade, cor_grade, honorsType, gradeRecGpny,
			gpaString;

    // The three grade point Numeric float variables; any grade
    // received, multiplied by the number of credits for the class:
    // (for the percentage Gpa)
    
	int grade, semesters, gpny, regrade;
	float alpqp, adj_alpqp, alpp1Points, nump1Points, alpp1Credits,
			nump1Credits, alpp1Gpa, nump1Gpa, alpp2Points, nump2Points,
			alpp2Credits, nump2Credits, alpp2Gpa, nump2Gpa, alpp3Points,
			nump3Points, alpp3Credits, nump3Credits, alpp3Gpa, nump3Gpa,
			alpp4Points, nump4Points, alpp4Credits, nump4Credits, alpp4Gpa,
			nump4Gpa, alpp5Points, nump5Points, alpp5Credits, nump5Credits,
			alpp5Gpa, nump5Gpa, alpp6Points, nump6Points, alpp6Credits,
			nump6Credits, alpp6Gpa, nump6Gpa, alpp7Points, nump7Points,
			alpp7Credits, nump7Credits, alpp7Gpa, nump7Gpa, alpp8Points,
			nump8Points, alpp8Credits, nump8Credits, alpp8Gpa, nump8Gpa,

			alps1Points, nums1Points, alps1Credits, nums1Credits, alps1Gpa,
			nums1Gpa, alps2Points, nums2Points, alps2Credits, nums2Credits,
			alps2Gpa, nums2Gpa, alps3Points, nums3Points, alps3Credits,
			nums3Credits, alps3Gpa, nums3Gpa, alps4Points, nums4Points,
			alps4Credits, nums4Credits, alps4Gpa, nums4Gpa,

			alpe1Points, nume1Points, alpe1Credits, nume1Credits, alpe1Gpa,
			nume1Gpa, alpe2Points, nume2Points, alpe2Credits, nume2Credits,
			alpe2Gpa, nume2Gpa, alpe3Points, nume3Points, alpe3Credits,
			nume3Credits, alpe3Gpa, nume3Gpa, alpe4Points, nume4Points,
			alpe4Credits, nume4Credits, alpe4Gpa, nume4Gpa,

			alpf1Points, numf1Points, alpf1Credits, numf1Credits, alpf1Gpa,
			numf1Gpa, alpf2Points, numf2Points, alpf2Credits, numf2Credits,
			alpf2Gpa, numf2Gpa,

			adj_alpp1Points, adj_nump1Points, adj_alpp1Credits,
			adj_nump1Credits, adj_alpp1Gpa, adj_nump1Gpa, adj_alpp2Points,
			adj_nump2Points, adj_alpp2Credits, adj_nump2Credits, adj_alpp2Gpa,
			adj_nump2Gpa, adj_alpp3Points, adj_nump3Points, adj_alpp3Credits,
			adj_nump3Credits, adj_alpp3Gpa, adj_nump3Gpa, adj_alpp4Points,
			adj_nump4Points, adj_alpp4Credits, adj_nump4Credits, adj_alpp4Gpa,
			adj_nump4Gpa, adj_alpp5Points, adj_nump5Points, adj_alpp5Credits,
			adj_nump5Credits, adj_alpp5Gpa, adj_nump5Gpa, adj_alpp6Points,
			adj_nump6Points, adj_alpp6Credits, adj_nump6Credits, adj_alpp6Gpa,
			adj_nump6Gpa, adj_alpp7Points, adj_nump7Points, adj_alpp7Credits,
			adj_nump7Credits, adj_alpp7Gpa, adj_nump7Gpa, adj_alpp8Points,
			adj_nump8Points, adj_alpp8Credits, adj_nump8Credits, adj_alpp8Gpa,
			adj_nump8Gpa, adj_alps1Points, adj_nums1Points, adj_alps1Credits,
			adj_nums1Credits, adj_alps1Gpa, adj_nums1Gpa, adj_alps2Points,
			adj_nums2Points, adj_alps2Credits, adj_nums2Credits, adj_alps2Gpa,
			adj_nums2Gpa, adj_alps3Points, adj_nums3Points, adj_alps3Credits,
			adj_nums3Credits, adj_alps3Gpa, adj_nums3Gpa, adj_alps4Points,
			adj_nums4Points, adj_alps4Credits, adj_nums4Credits, adj_alps4Gpa,
			adj_nums4Gpa, adj_alpe1Points, adj_nume1Points, adj_alpe1Credits,
			adj_nume1Credits, adj_alpe1Gpa, adj_nume1Gpa, adj_alpe2Points,
			adj_nume2Points, adj_alpe2Credits, adj_nume2Credits, adj_alpe2Gpa,
			adj_nume2Gpa, adj_alpe3Points, adj_nume3Points, adj_alpe3Credits,
			adj_nume3Credits, adj_alpe3Gpa, adj_nume3Gpa, adj_alpe4Points,
			adj_nume4Points, adj_alpe4Credits, adj_nume4Credits, adj_alpe4Gpa,
			adj_nume4Gpa, adj_alpf1Points, adj_numf1Points, adj_alpf1Credits,
			adj_numf1Credits, adj_alpf1Gpa, adj_numf1Gpa, adj_alpf2Points,
			adj_numf2Points, adj_alpf2Credits, adj_numf2Credits, adj_alpf2Gpa,
			adj_numf2Gpa,

			adj_numf1dGpa, adj_numf2dGpa, adj_numf1sGpa,
			adj_numf2sGpa, numf1dGpa, numf2dGpa, numf1sGpa, numf2sGpa,

			adj_alpf1dGpa, adj_alpf2dGpa, adj_alpf1sGpa,
			adj_alpf2sGpa, alpf1dGpa, alpf2dGpa, alpf1sGpa, alpf2sGpa,

			alpcf, alpcs, alpcd, numcf, numcs,
			numcd, adj_alpcf, adj_alpcs, adj_alpcd, adj_numcf, adj_numcs,
			adj_numcd,

			adj_nums1dGpa, adj_nums2dGpa, adj_nums3dGpa, adj_nums4dGpa,
			nums1dGpa, nums2dGpa, nums3dGpa, nums4dGpa, adj_alps1dGpa,
			adj_alps2dGpa, adj_alps3dGpa, adj_alps4dGpa, alps1dGpa, alps2dGpa,
			alps3dGpa, alps4dGpa,

			f_credit, credit, pWeight, totgp, adj_totgp, percent1, percent2,
			percent3, percent4;

	private boolean sched2x8, // use 2x8 scheduling
			sched4x4, // use semester scheduling
			fivePoint,
			percentHonor, // use percent honors scheduling
			omitNHonor, // omit nonhonor grades from honor calculation
			noHonor, // exclude honors class calculation
			addPointsHonor, // add points to the gpa to account for honor course
			omitCourse, // set course codes that are never used for gpa
			honorCourse, // set course codes that are honor classes
			isSix, isNine, isFour, isEight, isTwo;

    // objects
    private HashMap switches = new HashMap();
	private HashMap courses = new HashMap();
	private HashMap qualityPointMap = new HashMap();

    /**
     * Collects notes and errors for display; some entries contain HTML line breaks.
     */
    private Vector reportV = new Vector(1, 1);
	private Vector errorV = new Vector(1, 1);
	private DecimalFormat dFormat = new DecimalFormat("0.00");	//two decimal points for calculations
	private DecimalFormat dFormat1 = new DecimalFormat("0.0"); //one decimal for Credits
	/**
	 * Static, so one instance is shared by every object of this class; DecimalFormat is not
	 * synchronized, so it must not be used from several threads at once.
	 */
	static final DecimalFormat decimalFormat2 = new DecimalFormat("0.0000");

	//01 - Primary
	//02 - Lower Secondary
	//03 - Upper Secondary
	private String gpaType = "ALPHA BASIC",
			gradetype = "",
			transType = "",
			langcodeS = "th";

	private String _USER_IP = "";

	/**
	 * Always false, so every debug log line in this class is skipped; returning true also logs the
	 * full request map.
	 */
	private boolean debug() {
		return false;
	}

	/**
	 * Logs each key with the string form of its value, between begin and end markers.
	 */
	private void debugMap(HashMap map, secAdd sa) {
		Set keySet = map.keySet();
		Iterator iterator = keySet.iterator();
		miscLogFile.log(sa.getUserName(), _Class(), "debugMap() begin");
		while (iterator.hasNext()) {
			String nextKey = iterator.next().toString();
			Object nextValue = map.get(nextKey);
			miscLogFile.log(sa.getUserName(), _Class(), nextKey + " = " + nextValue);
		}
		miscLogFile.log(sa.getUserName(), _Class(), "debugMap() end");
	}

	/**
	 * Reads the shared options, then those of the chosen mode, runs that mode, and returns the
	 * collected errors and report lines. Each option read catches its own exception and falls back
	 * to a default.
	 */
	public PamsData getData(Connection con, HashMap param, secAdd sa) {

 
		// Truncate rather than round, so a GPA is never shown higher than computed: 3.4999 prints
		// "3.49" with dFormat and 3.99 prints "3.9" with dFormat1.
		dFormat.setRoundingMode(RoundingMode.DOWN);
		dFormat1.setRoundingMode(RoundingMode.DOWN);

		PamsData pd = new PamsData();
		if (debug())
			debugMap(param, sa);
		try {
			// A missing key casts to null without throwing, so _USER_IP becomes null then; only a
			// value of another type reaches the session id fallback.
			_USER_IP = (String) param.get("_USER_IP");
		} catch (Exception e) {
			_USER_IP = sa.getSessionID();
		}

		// Fields persist across calls on the same instance, so both lists are reset here;
		// otherwise messages from an earlier call would be returned again.
		reportV = new Vector(1, 1);
		errorV = new Vector(1, 1);

		PCLDataLink dlink = new PCLDataLink(con);

		miscJPAMSUtils mju = new miscJPAMSUtils(con);
		mju.checkElement("gpcumgparawi", "stugpa", "float");
		mju.checkElement("gpcumgparawr", "stugpa", "float");

		/**
		 * First grab the shared/common variables.
		 */
		try {
			year = StringUtil.scrub((String)param.get("year"));
		} catch (Exception e) {
			year = sa.getCurrentYear();
		}
		try {
			district = StringUtil.scrub((String)param.get("district"));
		} catch (Exception e) {
			district = sa.getDistrict();
		}
		try {
			schoolList = StringUtil.formatCSV((String)param.get("school"));
		} catch (Exception e) {
			schoolList = "";
		}
		try {
			mode = StringUtil.scrub((String)param.get("mode"));
		} catch (Exception e) {
			mode = "";
		}
		try {
			// A missing key unboxes null and throws NullPointerException, which lands in the catch
			// and leaves false; the same holds for every Boolean option read below.
			calcSingle = (Boolean) param.get("calcSingle");
		} catch (Exception e) {
			calcSingle = false;
		}
		try {
			// toString on a missing key throws, leaving an empty sidno.
			stuSidno = param.get("sidno").toString();
		} catch (Exception e) {
			stuSidno = "";
		}
                
		try {
                    // Keeps the field's previous value, initially "ALPHA BASIC", when the option
                    // is absent; otherwise the value is upper-cased.
                    gpaType = param.get("gpaPrint").toString().toUpperCase();
                } catch (Exception e) {
			// do nothing
		}
                
		// Mode is compared exactly and case-sensitively; a missing mode becomes "" and falls
		// through to the error branch.
		if (mode.equals("Grades")) {
			try {
				termList = StringUtil.scrub((String)param.get("term"));
				// An empty term list stays empty instead of going through formatCSV.
				termList = termList.isEmpty() ? "" : StringUtil.formatCSV(termList);
			} catch (Exception e) {
				termList = "";
			}
			try {
				gradeList = StringUtil.scrub((String)param.get("grade"));
				gradeList = gradeList.isEmpty() ? gradeList : StringUtil.formatCSV(gradeList);
			} catch (Exception e) {
				gradeList = "";
			}
			try {
				useCourseCredit = (Boolean) param.get("useCourseCredit");
			} catch (Exception e) {
				useCourseCredit = false;
			}
			try {
				includeIinGPA = (Boolean) param.get("includeIncomplete");
			} catch (Exception e) {
				includeIinGPA = false;
			}
			try {
				noGPAonI = (Boolean) param.get("excludeIncomplete");
			} catch (Exception e) {
				noGPAonI = false;
			}

			if (debug()) {
				miscLogFile.log(sa.getUserName(), _Class(), "year: " + year + " district: " + district
						+ " school: " + schoolList + " term: " + termList);
			}

			processGrades(sa, dlink);
		}

		else if (mode.equals("Transcript")) { // beginTranscript

			try {
				gradeList = StringUtil.scrub((String)param.get("grade"));
				gradeList = gradeList.isEmpty() ? gradeList : StringUtil.formatCSV(gradeList);
			} catch (Exception e) {
				gradeList = "";
			}
			try {
				asOfDate = StringUtil.scrub((String)param.get("asofdate"));
			} catch (Exception e) {
				asOfDate = "";
			}
			try {
				useFinalOnly = (Boolean) param.get("useFinalOnly");
			} catch (Exception e) {
				useFinalOnly = false;
			}
			try {
				useSemestersOnly = (Boolean) param.get("useSemestersOnly");
			} catch (Exception e) {
				useSemestersOnly = false;
			}
			try {
				useCurrentGrades = (Boolean) param.get("useCurrentGrades");
			} catch (Exception e) {
				useCurrentGrades = false;
			}
			try {
				includePGrade = (Boolean) param.get("includePGrade");
			} catch (Exception e) {
				includePGrade = false;
			}
			// A missing or non-Boolean flag yields false here, replacing the field's initial true
			// for this and any later call on the same object.
			try {
				useHalfCredit = (Boolean) param.get("useHalfCredit");
			} catch (Exception e) {
				useHalfCredit = false;
			}
			try {
				transType = StringUtil.scrub((String)param.get("transType"));
				// Keeps only the first code found, checked in the order 01, 02, 03, so "0201"
				// becomes "01". A value containing none of them is left as scrubbed; only an
				// exception falls back to "03".
				if (transType.contains("01"))
					transType = "01";
				else if (transType.contains("02"))
					transType = "02";
				else if (transType.contains("03"))
					transType = "03";
			} catch (Exception e) {
				transType = "03";
			}
			try {
				langcodeS = StringUtil.scrub((String)param.get("langcodeS"));
			} catch (Exception e) {
				langcodeS = "th";
			}

			if (debug()) {
				miscLogFile.log(sa.getUserName(), _Class(), "getData() year: " + year + " district: " + district
						+ " school: " + schoolList + " grade: " + gradeList + " transType: " + transType);
			}

			processTranscripts(sa, dlink);
		}

		else {
			// Nothing is processed for an unknown mode, but the result is still built and carries
			// this message in errorsPD.
			setErrorMessage("Unrecognized Mode",
					"The mode of GPA updating could not be recognized.");
		}

		/**
		 * Add the data into the pamsdata
		 */
		Vector data = new Vector();
		PamsData errorsPD = new PamsData();
		try {
			// Each error row is the two-element vector built by setErrorMessage; no header is set
			// on errorsPD.
			errorsPD.set_ROWS(errorV);
		} catch (Exception e) {
			miscLogFile.logStackTrace(sa.getUserName(), _Class(), e.getMessage(), e.getStackTrace());
		}

		PamsData reportPD = new PamsData();
		// One column, so each report entry becomes a single-cell row.
		reportPD.set_HEADER(new Vector(Arrays.asList(new String[] { "Description" })));
		int reportCount = reportV.size();
		for (int reportIndex = 0; reportIndex < reportCount; reportIndex++) {
			String tStr = formatData(reportV.elementAt(reportIndex), "");
			try {
				data = new Vector();
				data.addElement(tStr);
				reportPD.addRow(data);
			} catch (Exception e) {
				miscLogFile.logStackTrace(sa.getUserName(), _Class(), e.getMessage(),
						e.getStackTrace());
			}
		}

		// The result holds two rows, each a name followed by its nested PamsData, errors first.
		try {
			data = new Vector();
			data.addElement("errorsPD");
			data.addElement(errorsPD);
			pd.addRow(data);

			data = new Vector();
			data.addElement("reportPD");
			data.addElement(reportPD);
			pd.addRow(data);
		} catch (Exception e) {
			miscLogFile.logStackTrace(sa.getUserName(), _Class(), e.getMessage(),
					e.getStackTrace());
		}
		// When doOneStudent is set, the whole result is replaced by calcReports, so the errorsPD
		// and reportPD rows built above are not returned.
		if (doOneStudent) {
			pd = calcReports;
		}
		return pd;
	}

	/**
	 * Appends one title and message pair to errorV; getData turns these into the rows of errorsPD.
	 */
	private void setErrorMessage(String title, String message) {
		Vector eVec = new Vector(1, 1);
		eVec.addElement(title);
		eVec.addElement(message);
		errorV.addElement(eVec);
	}

	

    private void processGrades(secAdd sa, PCLDataLink dlink) {

        PreparedStatement pstmt = null;

        // select students
        String queryStr
                = "SELECT DISTINCT stsidno, stlname, stfname, stgrade, stschool, sthomeroom " +
                "FROM stu0001 " +
                "WHERE styear = ? " +
                "AND stdistrict = ? " +
                "AND (stlcode is null or RTRIM(stlcode) = '') " +
                "AND stschool  in (" + schoolList + ") ";

        if (!gradeList.equals("")) {
            queryStr += " AND stgrade in (" + gradeList + ") ";
        }

        if (debug()) {
        }

        queryStr += "ORDER BY stschool, stgrade, stlname, stfname";
        try {

            // execute the main query
            keepProcessing = true;

            if (debug()) {
                miscLogFile.log(sa.getUserName(), _Class(), "queryStr: " + queryStr);
            }


            pstmt = dlink.prepareStatement(queryStr, false);
            pstmt.setString(1, year);
            pstmt.setString(2, district);
            strs = pstmt.executeQuery();


            if (strs.last()) {

                // Moved to last to check for existance of students.
                // Creates cursor problems otherwise. Must leave at last
                // in order to set up for checking item count below.
                strs.beforeFirst();

                switches = new HashMap();

                while (strs.next()) {

                    // check if we need to continue
                    if (!keepProcessing) {
                        strs.last();
                        break;
                    }

                    schoolNumber = StringUtil.scrub(strs.getString("stschool"));
                    lname = StringUtil.scrub(strs.getString("stlname"));
                    fname = StringUtil.scrub(strs.getString("stfname"));
                    sidno = StringUtil.scrub(strs.getString("stsidno"));
                    grade = strs.getInt("stgrade");
                    stu_grade = StringUtil.scrub(strs.getString("stgrade"));
                    hometea = StringUtil.scrub(strs.getString("sthomeroom"));

                    if (debug()) {
                        miscLogFile.log(sa.getUserName(), _Class(), "Student: " + lname + ", " + fname + "  #" + sidno + " Grade: " + stu_grade);
                        miscLogFile.log(sa.getUserName(), _Class(), "Homeroom: " + hometea);
                    }

                    // zero out all counters before processing a new student
                    zeroAccumulators();

                    // select this student's grade records
                    String qStr = "SELECT grrectype, grrecperiod, grmark, grtotgp, grgpny, grcorlocal, grades.recnum as rec, regrade, reschool, regradetype "
                    + " FROM grades, resource WHERE reyear = ? and grschyear = ? "
                    + "AND redistrict = ? AND grdistrict = ? "
                    + "AND reschool = grschool AND resection = grsection "
                    + "AND grsidno = ? ";

                    if (debug()) {
                        miscLogFile.log(sa.getUserName(), _Class(), "qStr: " + qStr);
                    }

                    pstmt = dlink.prepareStatement(qStr, false);
                    pstmt.setString(1, year);
                    pstmt.setString(2, year);
                    pstmt.setString(3, district);
                    pstmt.setString(4, district);
                    pstmt.setString(5, sidno);
                    grrs = pstmt.executeQuery();

                    grrs.last();

                    if (grrs.last()) {

                        getSwitches(sa, dlink);

                        grrs.beforeFirst();

                        while (grrs.next()) {

                            mark = grrs.getString("grmark");
                            totgp = grrs.getFloat("grtotgp");
                            course = grrs.getString("grcorlocal");
                            recnum = grrs.getString("rec");
                            gradeRecGpny = grrs.getString("grgpny");
                            gradeRecType = grrs.getString("grrectype");
                            gradeRecPeriod = grrs.getString("grrecperiod");
                            regrade = grrs.getInt("regrade");
                            gradetype = formatData(grrs.getString("regradetype"),"");
                            String reSchoolNumber = (grrs.getString("reschool") != null ? grrs.getString("reschool").trim() : schoolNumber);
                            gradeRecType = (gradeRecType != null ? gradeRecType.toUpperCase().trim() : EMPTY);
                            gradeRecPeriod = (gradeRecPeriod != null ? gradeRecPeriod.trim() : EMPTY);
                            gradeRecGpny = (gradeRecGpny != null ? gradeRecGpny.trim() : "0");
                            gpny = Integer.parseInt(gradeRecGpny);

                            // skip grade records of terms that were not selected
                            if (!(termList.isEmpty())) {
                                if (isSix ? (((gradeRecType.equals("P") & gradeRecPeriod.equals("1")) & (termList.indexOf("P1") < 0)) || ((gradeRecType.equals("P") & gradeRecPeriod.equals("2")) & (termList.indexOf("P2") < 0)) || ((gradeRecType.equals("P") & gradeRecPeriod.equals("3")) & (termList.indexOf("P3") < 0)) || ((gradeRecType.equals("E") & gradeRecPeriod.equals("1")) & (termList.indexOf("E1") < 0)) || ((gradeRecType.equals("S") & gradeRecPeriod.equals("1")) & (termList.indexOf("S1") < 0)) || ((gradeRecType.equals("P") & gradeRecPeriod.equals("4")) & (termList.indexOf("P4") < 0)) || ((gradeRecType.equals("P") & gradeRecPeriod.equals("5")) & (termList.indexOf("P5") < 0)) || ((gradeRecType.equals("P") & gradeRecPeriod.equals("6")) & (termList.indexOf("P6") < 0)) || ((gradeRecType.equals("E") & gradeRecPeriod.equals("2")) & (termList.indexOf("E2") < 0)) || ((gradeRecType.equals("S") & gradeRecPeriod.equals("2")) & (termList.indexOf("S2") < 0)) || ((gradeRecType.equals("F") & gradeRecPeriod.equals("1")) & (termList.indexOf("F1") < 0))) : isNine ? (((gradeRecType.equals("P") & gradeRecPeriod.equals("1")) & (termList.indexOf("P1") < 0)) || ((gradeRecType.equals("P") & gradeRecPeriod.equals("2")) & (termList.indexOf("P2") < 0)) || ((gradeRecType.equals("E") & gradeRecPeriod.equals("1")) & (termList.indexOf("E1") < 0)) || ((gradeRecType.equals("S") & gradeRecPeriod.equals("1")) & (termList.indexOf("S1") < 0)) || ((gradeRecType.equals("P") & gradeRecPeriod.equals("4")) & (termList.indexOf("P3") < 0)) || ((gradeRecType.equals("P") & gradeRecPeriod.equals("5")) & (termList.indexOf("P4") < 0)) || ((gradeRecType.equals("E") & gradeRecPeriod.equals("2")) & (termList.indexOf("E2") < 0)) || ((gradeRecType.equals("S") & gradeRecPeriod.equals("2")) & (termList.indexOf("S2") < 0)) || ((gradeRecType.equals("F") & gradeRecPeriod.equals("1")) & (termList.indexOf("F1") < 0))) : isFour ? (((gradeRecType.equals("P") & gradeRecPeriod.equals("1")) & (termList.indexOf("P1") < 0)) || ((gradeRecType.equals("E") & gradeRecPeriod.equals("1")) & (termList.indexOf("E1") < 0)) || ((gradeRecType.equals("S") & gradeRecGpny.equals("1")) & (termList.indexOf("S1") < 0)) || ((gradeRecType.equals("P") & gradeRecPeriod.equals("2")) & (termList.indexOf("P2") < 0)) || ((gradeRecType.equals("E") & gradeRecPeriod.equals("2")) & (termList.indexOf("E2") < 0)) || ((gradeRecType.equals("S") & gradeRecGpny.equals("2")) & (termList.indexOf("S2") < 0)) || ((gradeRecType.equals("F") & gradeRecGpny.equals("1")) & (termList.indexOf("F1") < 0)) || ((gradeRecType.equals("F") & gradeRecGpny.equals("2")) & (termList.indexOf("F1") < 0)) || ((gradeRecType.equals("P") & gradeRecPeriod.equals("3")) & (termList.indexOf("P3") < 0)) || ((gradeRecType.equals("E") & gradeRecPeriod.equals("3")) & (termList.indexOf("E3") < 0)) || ((gradeRecType.equals("S") & gradeRecGpny.equals("3")) & (termList.indexOf("S3") < 0)) || ((gradeRecType.equals("P") & gradeRecPeriod.equals("4")) & (termList.indexOf("P4") < 0)) || ((gradeRecType.equals("E") & gradeRecPeriod.equals("4")) & (termList.indexOf("E4") < 0)) || ((gradeRecType.equals("S") & gradeRecGpny.equals("4")) & (termList.indexOf("S4") < 0)) || ((gradeRecType.equals("F") & gradeRecGpny.equals("3")) & (termList.indexOf("F2") < 0)) || ((gradeRecType.equals("F") & gradeRecGpny.equals("4")) & (termList.indexOf("F2") < 0))) : isEight ? (((gradeRecType.equals("P") & gradeRecPeriod.equals("1")) & (termList.indexOf("P1") < 0)) || ((gradeRecType.equals("P") & gradeRecPeriod.equals("2")) & (termList.indexOf("P2") < 0)) || ((gradeRecType.equals("E") & gradeRecPeriod.equals("1")) & (termList.indexOf("E1") < 0)) || ((gradeRecType.equals("S") & gradeRecGpny.equals("1")) & (termList.indexOf("S1") < 0)) || ((gradeRecType.equals("P") & gradeRecPeriod.equals("3")) & (termList.indexOf("P3") < 0)) || ((gradeRecType.equals("P") & gradeRecPeriod.equals("4")) & (termList.indexOf("P4") < 0)) || ((gradeRecType.equals("E") & gradeRecPeriod.equals("2")) & (termList.indexOf("E2") < 0)) || ((gradeRecType.equals("S") & gradeRecGpny.equals("2")) & (termList.indexOf("S2") < 0)) || ((gradeRecType.equals("F") & gradeRecGpny.equals("1")) & (termList.indexOf("F1") < 0)) || ((gradeRecType.equals("F") & gradeRecGpny.equals("2")) & (termList.indexOf("F1") < 0)) || ((gradeRecType.equals("P") & gradeRecPeriod.equals("5")) & (termList.indexOf("P5") < 0)) || ((gradeRecType.equals("P") & gradeRecPeriod.equals("6")) & (termList.indexOf("P6") < 0)) || ((gradeRecType.equals("E") & gradeRecPeriod.equals("3")) & (termList.indexOf("E3") < 0)) || ((gradeRecType.equals("S") & gradeRecGpny.equals("3")) & (termList.indexOf("S3") < 0)) || ((gradeRecType.equals("P") & gradeRecPeriod.equals("7")) & (termList.indexOf("P7") < 0)) || ((gradeRecType.equals("P") & gradeRecPeriod.equals("8")) & (termList.indexOf("P8") < 0)) || ((gradeRecType.equals("E") & gradeRecPeriod.equals("4")) & (termList.indexOf("E4") < 0)) || ((gradeRecType.equals("S") & gradeRecGpny.equals("4")) & (termList.indexOf("S4") < 0)) || ((gradeRecType.equals("F") & gradeRecGpny.equals("3")) & (termList.indexOf("F2") < 0)) || ((gradeRecType.equals("F") & gradeRecGpny.equals("4")) & (termList.indexOf("F2") < 0))) : (isTwo ? (((gradeRecType.equals("P") & gradeRecPeriod.equals("1")) & (termList.indexOf("P1") < 0)) || ((gradeRecType.equals("P") & gradeRecPeriod.equals("2")) & (termList.indexOf("P2") < 0)) || ((gradeRecType.equals("P") & gradeRecPeriod.equals("3")) & (termList.indexOf("P3") < 0)) || ((gradeRecType.equals("P") & gradeRecPeriod.equals("4")) & (termList.indexOf("P4") < 0)) || ((gradeRecType.equals("E") & gradeRecPeriod.equals("1")) & (termList.indexOf("E1") < 0)) || ((gradeRecType.equals("S") & gradeRecGpny.equals("1")) & (termList.indexOf("S1") < 0)) || ((gradeRecType.equals("P") & gradeRecPeriod.equals("5")) & (termList.indexOf("P5") < 0)) || ((gradeRecType.equals("P") & gradeRecPeriod.equals("6")) & (termList.indexOf("P6") < 0)) || ((gradeRecType.equals("P") & gradeRecPeriod.equals("7")) & (termList.indexOf("P7") < 0)) || ((gradeRecType.equals("P") & gradeRecPeriod.equals("8")) & (termList.indexOf("P8") < 0)) || ((gradeRecType.equals("E") & gradeRecPeriod.equals("2")) & (termList.indexOf("E2") < 0)) || ((gradeRecType.equals("S") & gradeRecGpny.equals("2")) & (termList.indexOf("S2") < 0)) || ((gradeRecType.equals("F") & gradeRecGpny.equals("1")) & (termList.indexOf("F1") < 0))) : true)) {
                                    continue;
                                }
                            }

                            cor_grade = "";
                            scCourseRecord courseRecord = getCourse(dlink, course, district, reSchoolNumber, schoolNumber, regrade);
                            if (courseRecord != null) {
                                cor_grade = String.valueOf(courseRecord.getGrade());
                                try {
                                    credit = Float.parseFloat(courseRecord.getCredit());
                                } catch (Exception e) {
                                    reportV.addElement(course + " Has Invalid Credit In Course File for Grade " + regrade + " #" + sidno + " " + lname + ", " + fname + " at site:" + schoolNumber);
                                    semesters = 0;
                                    credit = 0;
                                    omitCourse = false;
                                    honorCourse = false;
                                    continue;
                                }
                                semesters = Integer.parseInt(StringUtil.trim(courseRecord.getSemesters(), "2"));
                                honorcode = StringUtil.trim(courseRecord.getComments(), " ");
                                omitCourse = false;
                                honorCourse = false;

                                int honorIndex = -1;
                                honorIndex = honorcode.indexOf("H");
                                if (honorIndex >= 0) {
                                    honorCourse = true;
                                    tmp_honorCode = "H";
                                }

                                honorIndex = honorcode.indexOf("7");
                                if (honorIndex >= 0) {
                                    honorCourse = true;
                                    tmp_honorCode = "H";
                                }

                                honorIndex = honorcode.indexOf("W");
                                if (honorIndex >= 0) {
                                    honorCourse = true;
                                    tmp_honorCode = "H";
                                }

                                honorIndex = honorcode.indexOf("C");
                                if (honorIndex >= 0) {
                                    honorCourse = true;
                                    tmp_honorCode = "C";
                                }

                                honorIndex = honorcode.indexOf("V");
                                if (honorIndex >= 0) {
                                    honorCourse = true;
                                    tmp_honorCode = "V";
                                }
                                
                                honorIndex = honorcode.indexOf("N");
                                if(honorIndex >= 0){
                                		omitCourse = true;
                                }
                                
                                if ((semesters == 0) && (credit == 1)) {
                                    semesters = 2;
                                } else if ((semesters == 0) && (credit == 0.5)) {
                                    semesters = 1;
                                } else if ((semesters == 0)) {
                                    semesters = 2;
                                } // two terms by default

                                if (gradetype.isEmpty()) {
                                    gradetype = formatData(courseRecord.getGradeType(), "");
                                }
				
                                if (debug()) {
				        miscLogFile.log(sa.getUserName(), _Class(), course + " honorcode:" + honorcode + " semesters:" + semesters);
                                }

                                if (mark != null) {

                                    mark = mark.toUpperCase();

                                    // marks with * or # count as a failing mark
                                    if (mark.contains("*") || mark.contains("#")) {
                                        totgp = 0;
                                        mark = "F";
                                    }

                                    mark = (mark.length() > 1 && !(sa.getCountry().equals("TH")) ? mark.substring(0, 1).trim() : mark.trim());

                                    // marks containing E are always excluded
                                    if (mark.contains("E")) {
                                        continue;
                                    }

                                    if (!((credit == 0) && (excludeZero.equals("Y")))) {
                                        if (sched2x8) {
                                            lowLetter2x8();
                                        } else if (sched4x4) {
                                            lowLetter4x4();
                                        } else {

                                            if (debug()) {
                                                miscLogFile.log(sa.getUserName(), _Class(), "XXXX semType:" + semType + " gradeRecType:" + gradeRecType);
                                            }
                                            if (semType.equals("P") && (gradeRecType.equals("S") | useCourseCredit) && credit > 0) {
                                                credit = (credit / semesters);
                                            }
                                            if ((semType.equals("C") && (gradeRecType.equals("S") | useCourseCredit)) || (finType.equals("C") && (gradeRecType.equals("F") | useCourseCredit))) {
                                                if (credit > 0) {
                                                    credit = 1.0f;
                                                }
                                            }
                                            if ((semType.equals("A") && (gradeRecType.equals("S") | useCourseCredit)) || (finType.equals("A") && (gradeRecType.equals("F") | useCourseCredit))) {
                                                credit = 1.0f;
                                            }
                                            pWeight = (useCourseCredit ? credit : 1);
                                        }
                                    }

                                    if (gradeRecType.equals("F")) {

				if (debug()) {
					miscLogFile.log(sa.getUserName(),_Class(),"COURSE:" + course + " CREDIT:" + credit);
				}

                                        if ((credit > .5) & (semesters > 1)) {
                                            checkForHalf(sa, dlink);
                                        }

				if (debug()) {
					miscLogFile.log(sa.getUserName(),_Class(),"COURSE:" + course + " CREDIT:" + credit);
				}
                                    }

                                    // get quality point for this course
                                    grQualityPoint qualityPoint = getQualityPoint(sa, dlink, district, reSchoolNumber, year, stu_grade, courseRecord, "");

                                    // if course is not included in GPA then next
                                    if (!qualityPoint.isIncludedInGpa()) {
                                        	if(debug()){
                                        		miscLogFile.log(sa.getUserName(),_Class(), "<NOT INCLUDED IN GPA> Mark: " + mark + " Basic: " + alpqp + " Adjusted: " + adj_alpqp + " Honor: " + honorcode + " " + courseRecord.getCocorlocal() + " <gradetype> " + gradetype);
                                        	}
                                        continue;
                                    }

                                    alpqp = (float) qualityPoint.getBasicQualityPoint(mark);
                                    adj_alpqp = (float) qualityPoint.getAdjustedQualityPoint(mark);

                                    if (debug()) {
                                        miscLogFile.log(sa.getUserName(), _Class(), "Mark: " + mark + " Basic: " + alpqp + " Adjusted: " + adj_alpqp + " Honor: " + honorcode + " " + courseRecord.getCocorlocal());
                                    }
 
                                    if(sa.getCountry().equals("TH")){
                                	    totgp = alpqp;
                                    }
 
                                    // calculate each averages
                                    calcBasicNumeric(sa);
                                    calcBasicAlpha(sa);
                                    calcNumericAdjusted();
                                    calcAlphaAdjusted(sa);

                                } else if (mark == null) {
                                    reportV.addElement(sidno + "  " + lname + "  " + fname + "   Grades Record Number " + recnum + "Has No Letter Grade");
                                }

                            } else {
                                reportV.addElement(course + " Not In Course File for Grade " + regrade + " #" + sidno + " " + lname + ", " + fname + " at site:" + schoolNumber);
                                semesters = 0;
                                credit = 0;
                                omitCourse = false;
                                honorCourse = false;
                            }
                        }


                        // now calc semester detail
                        getLowSemesterDetail();
                        getNumericSemesterDetail();
                        getAlphaSemesterDetail();
                        getCumulative();
                        saveRecords(sa, dlink);


                    }

                    if (grrs != null) {
                        try {
                            grrs.close();
                            grrs = null;
                        } catch (Exception e) {
                        }
                    }
                }
            }


            if (!strs.last()) {
                setErrorMessage("No Students Found", "Make sure selection boxes are correct.");
            }

        } catch (SQLException sqle) {
            miscLogFile.logStackTrace(sa.getUserName(), _Class(), sqle.getMessage(), sqle.getStackTrace());
            setErrorMessage("SQL Exception", sqle.getMessage());
        } finally {
            if (strs != null) {
                try {
                    strs.close();
                    strs = null;
                } catch (Exception e) {
                }
            }
            if (grrs != null) {
                try {
                    grrs.close();
                    grrs = null;
                } catch (Exception e) {
                }
            }
            if (pstmt != null) {
                try {
                    pstmt.close();
                    pstmt = null;
                } catch (Exception e) {
                }
            }
        }

    }

    /**
     * Returns the trimmed data, or the trimmed alt when data is null, passed through
     * StringUtil.scrub. A non-null data must be a String or the cast throws ClassCastException;
     * when data is null, alt must be a non-null String.
     */
    private String formatData(Object data, Object alt) {
        return StringUtil.scrub((data != null ? ((String) data).trim() : ((String) alt).trim()));
    }

    /**
     * Resets the honor flags, the encountered flags, the percent codes and values, the low strings
     * and every float accumulator. This keeps a new calculation from carrying values over from the
     * previous one. Call it before getSwitches, which only sets flags to true and does not clear
     * the honor flags itself.
     */
    private void zeroAccumulators() {
        // boolean

        noHonor = false;
        addPointsHonor = false;
        omitNHonor = false;
        percentHonor = false;

        fivePoint = false;

        // boolean

        encounteredIp4 = false;
        encounteredIp3 = false;
        encounteredIp2 = false;
        encounteredIp1 = false;
        encounteredIp8 = false;
        encounteredIp7 = false;
        encounteredIp6 = false;
        encounteredIp5 = false;
        encounteredIe4 = false;
        encounteredIe3 = false;
        encounteredIe2 = false;
        encounteredIe1 = false;
        encounteredIs4 = false;
        encounteredIs3 = false;
        encounteredIs2 = false;
        encounteredIs1 = false;
        encounteredIf2 = false;
        encounteredIf1 = false;

        // honorsType goes back to null, but semType and finType get their defaults rather than
        // null, matching the fallbacks in getSwitches.
        honorsType = null;

        semType = "S";
        finType = "F";

        percentCode1 = null;
        percentCode2 = null;
        percentCode3 = null;
        percentCode4 = null;

        percent4 = 0;
        percent3 = 0;
        percent2 = 0;
        percent1 = 0;

        // The low fields are reset to a single space, not to null or an empty string. Code that
        // compares them against " " depends on this value.
        lowp1 = " ";
        lowp2 = " ";
        lowp3 = " ";
        lowp4 = " ";
        lowp5 = " ";
        lowp6 = " ";
        lowp7 = " ";
        lowp8 = " ";
        lows1 = " ";
        lows1d = " ";
        lows2 = " ";
        lows2d = " ";
        lows3 = " ";
        lows3d = " ";
        lows4 = " ";
        lows4d = " ";
        lowe1 = " ";
        lowe2 = " ";
        lowe3 = " ";
        lowe4 = " ";
        lowf1 = " ";
        lowf1d = " ";
        lowf1s = " ";
        lowf2 = " ";
        lowf2d = " ";
        lowf2s = " ";
        lowcf = " ";
        lowcd = " ";
        lowcs = " ";

        // floats

        nump1Gpa = 0;
        alpp1Gpa = 0;
        nump1Credits = 0;
        alpp1Credits = 0;
        nump1Points = 0;
        alpp1Points = 0;

        adj_nump1Credits = 0;
        adj_alpp1Credits = 0;
        adj_nump1Points = 0;
        adj_alpp1Points = 0;

        adj_alpqp = 0;
        adj_totgp = 0;

        alpqp = 0;
        totgp = 0;

        adj_nump1Gpa = 0;
        adj_alpp1Gpa = 0;

        alpp1Gpa = 0;
        nump1Credits = 0;
        alpp1Credits = 0;
        nump1Points = 0;
        alpp1Points = 0;
        nump2Credits = 0;
        alpp2Credits = 0;
        nump2Points = 0;
        alpp2Points = 0;
        nump1Gpa = 0;
        alpp3Credits = 0;
        nump3Points = 0;
        alpp3Points = 0;
        nump2Gpa = 0;
        alpp2Gpa = 0;
        nump4Points = 0;
        alpp4Points = 0;
        nump3Gpa = 0;
        alpp3Gpa = 0;
        nump3Credits = 0;
        alpp5Points = 0;
        nump4Gpa = 0;
        alpp4Gpa = 0;
        nump4Credits = 0;
        alpp4Credits = 0;
        nump5Gpa = 0;
        alpp5Gpa = 0;
        nump5Credits = 0;
        alpp5Credits = 0;
        nump5Points = 0;
        alpp6Gpa = 0;
        nump6Credits = 0;
        alpp6Credits = 0;
        nump6Points = 0;
        alpp6Points = 0;
        alpp7Gpa = 0;
        nump7Credits = 0;
        alpp7Credits = 0;
        nump7Points = 0;
        alpp7Points = 0;
        nump6Gpa = 0;
        alpp8Gpa = 0;
        nump8Credits = 0;
        alpp8Credits = 0;
        nump8Points = 0;
        alpp8Points = 0;
        nump7Gpa = 0;

        nums1Credits = 0;
        alps1Credits = 0;
        nums1Points = 0;
        alps1Points = 0;
        nump8Gpa = 0;
        nums2Points = 0;
        alps2Points = 0;

        // Some fields are cleared more than once in this method. Clearing a field twice does no
        // harm, but every accumulator added to the class needs its own reset line here.
        nums1dGpa = 0;
        alps1dGpa = 0;

        nums1Gpa = 0;
        alps1Gpa = 0;
        alps2dGpa = 0;
        nums2Gpa = 0;
        alps2Gpa = 0;
        nums2Credits = 0;
        alps2Credits = 0;
        nums3Credits = 0;
        alps3Credits = 0;
        nums3Points = 0;
        alps3Points = 0;
        nums2dGpa = 0;

        nums4Points = 0;
        alps4Points = 0;

        nums1dGpa = 0;
        alps1dGpa = 0;

        nums3Gpa = 0;
        alps3Gpa = 0;
        nums4dGpa = 0;
        alps4dGpa = 0;
        nums4Gpa = 0;
        alps4Gpa = 0;
        nums4Credits = 0;
        alps4Credits = 0;

        alpe1Gpa = 0;
        nume1Credits = 0;
        alpe1Credits = 0;
        nume1Points = 0;
        alpe1Points = 0;
        nume2Credits = 0;
        alpe2Credits = 0;
        nume2Points = 0;
        alpe2Points = 0;
        nume1Gpa = 0;
        alpe3Credits = 0;
        nume3Points = 0;
        alpe3Points = 0;
        nume2Gpa = 0;
        alpe2Gpa = 0;
        nume4Points = 0;
        alpe4Points = 0;
        nume3Gpa = 0;
        alpe3Gpa = 0;
        nume3Credits = 0;
        alpf1Points = 0;
        nume4Gpa = 0;
        alpe4Gpa = 0;
        nume4Credits = 0;
        alpe4Credits = 0;

        numf1Gpa = 0;
        alpf1Gpa = 0;
        numf1Credits = 0;
        alpf1Credits = 0;
        numf1Points = 0;
        alpf2Points = 0;

        numf1sGpa = 0;
        alpf1sGpa = 0;

        numf1dGpa = 0;
        alpf1dGpa = 0;

        numf2Gpa = 0;
        alpf2Gpa = 0;
        numf2Credits = 0;
        alpf2Credits = 0;
        numf2Points = 0;
        numf2sGpa = 0;
        alpf2sGpa = 0;
        numf2dGpa = 0;
        alpf2dGpa = 0;


        // Adjusted
        adj_nump1Credits = 0;
        adj_alpp1Credits = 0;
        adj_nump1Points = 0;
        adj_alpp1Points = 0;
        adj_nump2Points = 0;
        adj_alpp2Points = 0;
        adj_nump1Gpa = 0;
        adj_alpp1Gpa = 0;
        adj_nump2Gpa = 0;
        adj_alpp2Gpa = 0;
        adj_nump2Credits = 0;
        adj_alpp2Credits = 0;
        adj_nump3Credits = 0;
        adj_alpp3Credits = 0;
        adj_nump3Points = 0;
        adj_alpp3Points = 0;
        adj_nump4Points = 0;
        adj_alpp4Points = 0;
        adj_nump3Gpa = 0;
        adj_alpp3Gpa = 0;
        adj_nump4Gpa = 0;
        adj_alpp4Gpa = 0;
        adj_nump4Credits = 0;
        adj_alpp4Credits = 0;
        adj_nump5Credits = 0;
        adj_alpp5Credits = 0;
        adj_nump5Points = 0;
        adj_alpp5Points = 0;
        adj_nump6Points = 0;
        adj_alpp6Points = 0;
        adj_nump5Gpa = 0;
        adj_alpp5Gpa = 0;
        adj_nump6Gpa = 0;
        adj_alpp6Gpa = 0;
        adj_nump6Credits = 0;
        adj_alpp6Credits = 0;
        adj_nump7Gpa = 0;
        adj_alpp7Gpa = 0;
        adj_nump7Credits = 0;
        adj_alpp7Credits = 0;
        adj_nump7Points = 0;
        adj_alpp7Points = 0;
        adj_nump8Gpa = 0;
        adj_alpp8Gpa = 0;
        adj_nump8Credits = 0;
        adj_alpp8Credits = 0;
        adj_nump8Points = 0;
        adj_alpp8Points = 0;

        adj_nums1Credits = 0;
        adj_alps1Credits = 0;
        adj_nums1Points = 0;
        adj_alps1Points = 0;
        adj_nums2Points = 0;
        adj_alps2Points = 0;
        adj_nums1Gpa = 0;
        adj_alps1Gpa = 0;
        adj_nums2Gpa = 0;
        adj_alps2Gpa = 0;
        adj_nums2Credits = 0;
        adj_alps2Credits = 0;
        adj_nums3Credits = 0;
        adj_alps3Credits = 0;
        adj_nums3Points = 0;
        adj_alps3Points = 0;
        adj_nums4Points = 0;
        adj_alps4Points = 0;
        adj_nums3Gpa = 0;
        adj_alps3Gpa = 0;
        adj_nums4Gpa = 0;
        adj_alps4Gpa = 0;
        adj_nums4Credits = 0;
        adj_alps4Credits = 0;

        adj_nume1Credits = 0;
        adj_alpe1Credits = 0;
        adj_nume1Points = 0;
        adj_alpe1Points = 0;
        adj_nume2Points = 0;
        adj_alpe2Points = 0;
        adj_nume1Gpa = 0;
        adj_alpe1Gpa = 0;
        adj_nume2Gpa = 0;
        adj_alpe2Gpa = 0;
        adj_nume2Credits = 0;
        adj_alpe2Credits = 0;
        adj_nume3Credits = 0;
        adj_alpe3Credits = 0;
        adj_nume3Points = 0;
        adj_alpe3Points = 0;
        adj_nume4Points = 0;
        adj_alpe4Points = 0;
        adj_nume3Gpa = 0;
        adj_alpe3Gpa = 0;
        adj_nume4Gpa = 0;
        adj_alpe4Gpa = 0;
        adj_nume4Credits = 0;
        adj_alpe4Credits = 0;

        adj_numf1Credits = 0;
        adj_alpf1Credits = 0;
        adj_numf1Points = 0;
        adj_alpf1Points = 0;
        adj_numf2Points = 0;
        adj_alpf2Points = 0;
        adj_numf1Gpa = 0;
        adj_alpf1Gpa = 0;
        adj_numf2Gpa = 0;
        adj_alpf2Gpa = 0;
        adj_numf2Credits = 0;
        adj_alpf2Credits = 0;

        numcd = 0;
        numcs = 0;
        numcf = 0;
        alpcd = 0;
        alpcs = 0;
        alpcf = 0;
        adj_numcd = 0;
        adj_numcs = 0;
        adj_numcf = 0;
        adj_alpcd = 0;
        adj_alpcs = 0;
        adj_alpcf = 0;


    }

    /**
     * Reads per-school, per-grade settings from the switches map. Every key is schoolNumber + "_"
     * + grade + setting name, with no separator before the name: school 12, grade "09" gives
     * "12_09honorsType". The schedule flags are cleared first so they start false even when this
     * method returns early.
     */
    private void getSwitches(secAdd sa, PCLDataLink dlink) {
        boolean percentSet = false;
        sched4x4 = false;
        sched2x8 = false;
        isSix = false;
        isNine = false;
        isFour = false;
        isEight = false;
        isTwo = false;

        honorsType = (String) switches.get(schoolNumber + "_" + grade + "honorsType");
        // With no honorsType for this school and grade, the reading is handed to getNewSwitches
        // and none of the settings below are read here.
        if (honorsType == null) {
            getNewSwitches(sa, dlink);
            return;
        }
        if (honorsType != null) {
            // The code is trimmed and upper-cased before the comparisons, so a stored "c " matches
            // "C".
            honorsType = honorsType.trim();
            honorsType = honorsType.toUpperCase();
            if (honorsType.equals("A")) noHonor = true;
            if (honorsType.equals("J")) noHonor = true;
            if (honorsType.equals("B")) omitNHonor = true;
            if (honorsType.equals("K")) omitNHonor = true;
            if (honorsType.equals("D")) percentHonor = true;
            if (honorsType.equals("C")) addPointsHonor = true;
            if (honorsType.equals("L")) fivePoint = true;
            // M is the one code that turns on two flags, fivePoint and omitNHonor.
            if (honorsType.equals("M")) {
                fivePoint = true;
                omitNHonor = true;
            } else noHonor = true;
        }

        semType = (String) switches.get(schoolNumber + "_" + grade + "semType");
        finType = (String) switches.get(schoolNumber + "_" + grade + "finType");

        // A missing type falls back to "S" or "F", the same defaults zeroAccumulators sets, so
        // both paths leave these fields non-null.
        semType = (semType != null) ? (semType).trim() : "S";
        finType = (finType != null) ? (finType).trim() : "F";
        if (percentHonor) {
            // When percentHonor is set, all four percentN keys must hold Float values. A missing
            // key unboxes null and throws NullPointerException; any other type throws
            // ClassCastException.
            percentCode1 = (String) switches.get(schoolNumber + "_" + grade + "percentCode1");
            percent1 = ((Float) switches.get(schoolNumber + "_" + grade + "percent1")).floatValue();
            percentCode2 = (String) switches.get(schoolNumber + "_" + grade + "percentCode2");
            percent2 = ((Float) switches.get(schoolNumber + "_" + grade + "percent2")).floatValue();
            percentCode3 = (String) switches.get(schoolNumber + "_" + grade + "percentCode3");
            percent3 = ((Float) switches.get(schoolNumber + "_" + grade + "percent3")).floatValue();
            percentCode4 = (String) switches.get(schoolNumber + "_" + grade + "percentCode4");
            percent4 = ((Float) switches.get(schoolNumber + "_" + grade + "percent4")).floatValue();
        }

        if (!percentSet)
            percentHonor = false;

        // These two are kept as stored: untrimmed, and null when the key is absent.
        excludeZero = (String) switches.get(schoolNumber + "_" + grade + "excludeZero");
        excludeGrade = (String) switches.get(schoolNumber + "_" + grade + "excludeGrade");

        // A null schedType leaves both schedule flags false. Any other value sets exactly one of
        // them: 6, 9, 2 and unknown codes give sched2x8; 4 and 8 give sched4x4. Only the five
        // listed codes also set their isX flag.
        schedType = (String) switches.get(schoolNumber + "_" + grade + "schedType");
        if (schedType != null) {
            schedType = schedType.trim();
            if (schedType.equals("6")) {
                isSix = true;
                sched2x8 = true;
            } else if (schedType.equals("9")) {
                isNine = true;
                sched2x8 = true;
            } else if (schedType.equals("4")) {
                isFour = true;
                sched4x4 = true;
            } else if (schedType.equals("8")) {
                isEight = true;
                sched4x4 = true;
            } else if (schedType.equals("2")) {
                isTwo = true;
                sched2x8 = true;
            } else {
                sched2x8 = true;
            }
        }

    }

    // Halves the credit when the student does not have grades for both semesters of the course.
    private void checkForHalf(secAdd sa, PCLDataLink dlink) {
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        boolean hasS1 = false;
        boolean hasS2 = false;
        boolean hasBothSem = true;
        String ckS1 = "";
        String queryStr = "";
        // gpny is an int, so these two branches cover every value: 2 or less selects the first
        // group of records and 3 or more the second.
        if (gpny <= 2) {
            queryStr = "SELECT grrectype, grrecperiod, grmark, grgpny FROM grades " + "WHERE grcorlocal = ? " + "AND grschyear = ? " + "AND grdistrict = ? " + "AND grrectype = 'S' " + "AND to_number(grgpny, '00')  <= '" + "2" + "' " + "AND grsidno = ? ";
        }
        if (gpny >= 3) {
            queryStr = "SELECT grrectype, grrecperiod, grmark, grgpny FROM grades " + "WHERE grcorlocal = ? " + "AND grschyear = ? " + "AND grdistrict = ? " + "AND grrectype = 'S' " + "AND to_number(grgpny, '00')  >= '" + "3" + "' " + "AND grsidno = ? ";
        }
        if (debug()) {
            miscLogFile.log(sa.getUserName(), _Class(), "checkForHalf: " + queryStr);
        }
        try {
            pstmt = dlink.prepareStatement(queryStr, false);
            pstmt.setString(1, course);
            pstmt.setString(2, year);
            pstmt.setString(3, district);
            pstmt.setString(4, sidno);
            rs = pstmt.executeQuery();
            // last(), first() and beforeFirst() move the cursor, which JDBC allows only on a
            // scrollable result set.
            rs.last();
            if (rs.last()) {
                rs.beforeFirst();
                while (rs.next()) {
                    ckS1 = rs.getString("grrecperiod");
                    if (ckS1 == null) {
                        ckS1 = "";
                    }
                    ckS1 = ckS1.trim();
                    // Periods are compared after trimming, and a null period counts as neither 1
                    // nor 2.
                    if (ckS1.equals("1")) {
                        hasS1 = true;
                    }
                    if (ckS1.equals("2")) {
                        hasS2 = true;
                    }
                }
                if (!hasS1) {
                    hasBothSem = false;
                }
                if (!hasS2) {
                    hasBothSem = false;
                }
                if (!hasBothSem) {
                    // Credit is halved in place on the field, so a second call for the same course
                    // halves it again, for example 1.0 becomes 0.5 and then 0.25. When the query
                    // returns no rows the credit is left unchanged.
                    credit = credit / 2f;
                }
            }
        } catch (SQLException e) {
            miscLogFile.logStackTrace(sa.getUserName(), _Class(), e.getMessage(), e.getStackTrace());
            // A failure is written to the report and the credit is left as it was.
            reportV.addElement("SQL Exception in checkForHalf():<br>" + e.getMessage());
        } finally {
            if (rs != null) {
                try {
                    rs.close();
                    rs = null;
                } catch (Exception ignore) {
                }
            }
            if (pstmt != null) {
                try {
                    pstmt.close();
                    pstmt = null;
                } catch (Exception ignore) {
                }
            }
        }
    }

    private grQualityPoint getQualityPoint(secAdd sa, PCLDataLink dlink, String district, String school, String year, String grade, scCourseRecord course, String cocomm) {
        // The key also includes the gradetype field, so a change to gradetype gives a separate
        // cache entry. Entries are never removed and live as long as this instance.
        grQualityPoint qp = (grQualityPoint) qualityPointMap.get(district + "|" + school + "|" + year + "|" + grade + "|" + course.getCocorlocal() + "|" + cocomm + "|" + gradetype);
        if (null == qp) {
            HashMap param = new HashMap();
            param.put("district", district);
            param.put("school", school);
            param.put("year", year);
            param.put("grade", grade);
            param.put("course", course);
            param.put("codes", cocomm);
            param.put("gradetype", gradetype);
            qp = new grQualityPoint(dlink.getConnection(), param, sa);
            qualityPointMap.put(district + "|" + school + "|" + year + "|" + grade + "|" + course.getCocorlocal() + "|" + cocomm + "|" + gradetype, qp);
        }
        return qp;
    }

    private scCourseRecord getCourse(PCLDataLink dlink, String course, String district, String school, String schoolNumber, int grade) {
        scCourseRecord courseRecord = (scCourseRecord) courses.get(course + "|" + district + "|" + school + "|" + grade);
        if (courseRecord == null) {
            // Lookups run in a fixed order: school with false, school with true, then schoolNumber
            // with false and true. The first non-null record wins.
            courseRecord = scCourseUtility.getCourse(course, district, school, grade, false, dlink);
            if (courseRecord == null) {
                courseRecord = scCourseUtility.getCourse(course, district, school, grade, true, dlink);
            }
            if (courseRecord == null) {
                courseRecord = scCourseUtility.getCourse(course, district, schoolNumber, grade, false, dlink);
            }
            if (courseRecord == null) {
                courseRecord = scCourseUtility.getCourse(course, district, schoolNumber, grade, true, dlink);
            }
            // A null result is cached as well, so a course that was not found is not looked up
            // again. The key uses school, not schoolNumber.
            courses.put(course + "|" + district + "|" + school + "|" + grade, courseRecord);
        }
        return courseRecord;
    }

    private void getNewSwitches(secAdd sa, PCLDataLink dlink) {
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        boolean percent_set = false;
        try {
            // Each switches query matches a grade either by the numeric from/thru range or by
            // finding the grade's text inside swgrades. The grade is bound as an int for the range
            // and as a string for strpos.
            pstmt = dlink.prepareStatement("SELECT DISTINCT swcalcmethod  FROM switches " + "WHERE swrectype = '10' " + "AND swyear = ? " + "AND swdistrict = ? " + "AND swschool = ? " + "AND ((to_number(swcalcgdfrom,'00') <= ? AND to_number(swcalcgdthru,'00') >= ? ) " + "OR strpos(swgrades, ?) > 0)", false);
            pstmt.setString(1, year);
            pstmt.setString(2, district);
            pstmt.setString(3, schoolNumber);
            pstmt.setInt(4, grade);
            pstmt.setInt(5, grade);
            pstmt.setString(6, String.valueOf(grade));
            if (debug()) {
                miscLogFile.log(sa.getUserName(), _Class(), "switches: " + pstmt.toString());
            }
            rs = pstmt.executeQuery();
            rs.last();
            if (!rs.last()) {
                reportV.addElement("GPA Calculation Method not found for grade: " + grade + " at school: " + schoolNumber + " for year: " + year);
                honorsType = "J";
                noHonor = true;
                // The switches map keys are schoolNumber, an underscore, the grade and the setting
                // name, for example school 012 and grade 9 give 012_9honorsType.
                switches.put(schoolNumber + "_" + grade + "honorsType", honorsType);
            } else if (rs.last()) {
                // Only the first row is used, even when DISTINCT returns more than one calculation
                // method.
                rs.first();
                // A null method defaults to J, the same value used when no row is found.
                honorsType = rs.getString("swcalcmethod") != null ? rs.getString("swcalcmethod").trim() : "J";
                if (honorsType.equals("A")) {
                    noHonor = true;
                }
                if (honorsType.equals("J")) {
                    noHonor = true;
                }
                if (honorsType.equals("B")) {
                    omitNHonor = true;
                }
                if (honorsType.equals("K")) {
                    omitNHonor = true;
                }
                if (honorsType.equals("D")) {
                    percentHonor = true;
                }
                if (honorsType.equals("C")) {
                    addPointsHonor = true;
                }
                if (honorsType.equals("L")) {
                    fivePoint = true;
                }
                // Any code other than M falls into this else branch, so B, C, D, K and L also set
                // noHonor alongside their own flag; only M leaves noHonor as it was.
                if (honorsType.equals("M")) {
                    fivePoint = true;
                    omitNHonor = true;
                } else {
                    noHonor = true;
                }
                switches.put(schoolNumber + "_" + grade + "honorsType", honorsType);
            }
        } catch (SQLException sqle) {
            miscLogFile.logStackTrace(sa.getUserName(), _Class(), sqle.getMessage(), sqle.getStackTrace());
            setErrorMessage("SQL Exception", "getNewSwitches() encountered an exception at query 1<br>" + sqle.getMessage());
            // Every query in this method sets keepProcessing to false on failure and then goes on
            // to the next query. Nothing here sets it back to true.
            keepProcessing = false;
        } finally {
            if (rs != null) {
                try {
                    rs.close();
                    rs = null;
                } catch (Exception ignore) {
                }
            }
            if (pstmt != null) {
                try {
                    pstmt.close();
                    pstmt = null;
                } catch (Exception ignore) {
                }
            }
        }
        try {
            pstmt = dlink.prepareStatement("SELECT DISTINCT swrcsemestergpa, swrcfinalgpa FROM switches " + "WHERE swrectype = '04' " + "AND swyear = ? " + "AND swdistrict = ? " + "AND swschool = ? " + "AND ((to_number(swrcgdfrom,'00') <= ? AND to_number(swrcgdthru,'00') >= ? ) " + "OR strpos(swgrades, ?) > 0)", false);
            pstmt.setString(1, year);
            pstmt.setString(2, district);
            pstmt.setString(3, schoolNumber);
            pstmt.setInt(4, grade);
            pstmt.setInt(5, grade);
            pstmt.setString(6, String.valueOf(grade));
            if (debug()) {
                miscLogFile.log(sa.getUserName(), _Class(), "switches: " + pstmt.toString());
            }
            rs = pstmt.executeQuery();
            rs.last();
            if (rs.last()) {
                rs.first();
                // A null column falls back to S or F, the same defaults used when no row matches.
                semType = rs.getString("swrcsemestergpa") != null ? rs.getString("swrcsemestergpa").trim() : "S";
                finType = rs.getString("swrcfinalgpa") != null ? rs.getString("swrcfinalgpa").trim() : "F";
            } else {
                reportV.addElement("Semester/Final GPA Calculation Methods not found for grade: " + grade + " at school: " + schoolNumber + " for year: " + year);
                semType = "S";
                finType = "F";
            }
        } catch (SQLException sqle) {
            miscLogFile.logStackTrace(sa.getUserName(), _Class(), sqle.getMessage(), sqle.getStackTrace());
            setErrorMessage("SQL Exception", "getNewSwitches() encountered an exception at query 2<br>" + sqle.getMessage());
            keepProcessing = false;
        } finally {
            if (rs != null) {
                try {
                    rs.close();
                    rs = null;
                } catch (Exception ignore) {
                }
            }
            if (pstmt != null) {
                try {
                    pstmt.close();
                    pstmt = null;
                } catch (Exception ignore) {
                }
            }
        }
        // This runs even when the query above threw, and then semType and finType keep whatever
        // they held before.
        switches.put(schoolNumber + "_" + grade + "semType", semType);
        switches.put(schoolNumber + "_" + grade + "finType", finType);
        if (percentHonor) {
            try {
                pstmt = dlink.prepareStatement("SELECT DISTINCT swtbpercode, swtbpercent FROM switches " + "WHERE swrectype = '11' " + "AND swyear = ? " + "AND swdistrict = ? " + "AND swschool = ? " + "AND ((to_number(swtbpercentgdfrom,'00') <= ? AND to_number(swtbpercentgdthru,'00') >= ? ) " + "OR strpos(swgrades, ?) > 0) ", false);
                pstmt.setString(1, year);
                pstmt.setString(2, district);
                pstmt.setString(3, schoolNumber);
                pstmt.setInt(4, grade);
                pstmt.setInt(5, grade);
                pstmt.setString(6, String.valueOf(grade));
                if (debug()) {
                    miscLogFile.log(sa.getUserName(), _Class(), "switches: " + pstmt.toString());
                }
                rs = pstmt.executeQuery();
                // The bound is checked after rs.next(), so a fifth row is fetched but ignored.
                // With fewer than four rows the remaining percentCode and percent fields keep what
                // they held before, null on a fresh instance.
                for (int l = 1; rs.next() && l < 5; l++) {
                    int j;
                    if (l == 1) {
                        percentCode1 = rs.getString("swtbpercode");
                        percent1 = rs.getFloat("swtbpercent");
                        if (percentCode1 == null) {
                            percentCode1 = EMPTY;
                        }
                        j = percentCode1.length();
                        if (j != 0) {
                            percent_set = true;
                        }
                    }
                    if (l == 2) {
                        percentCode2 = rs.getString("swtbpercode");
                        percent2 = rs.getFloat("swtbpercent");
                        if (percentCode2 == null) {
                            percentCode2 = EMPTY;
                        }
                        j = percentCode2.length();
                        if (j != 0) {
                            percent_set = true;
                        }
                    }
                    if (l == 3) {
                        percentCode3 = rs.getString("swtbpercode");
                        percent3 = rs.getFloat("swtbpercent");
                        if (percentCode3 == null) {
                            percentCode3 = EMPTY;
                        }
                        j = percentCode3.length();
                        if (j != 0) {
                            percent_set = true;
                        }
                    }
                    if (l == 4) {
                        percentCode4 = rs.getString("swtbpercode");
                        percent4 = rs.getFloat("swtbpercent");
                        if (percentCode4 == null) {
                            percentCode4 = EMPTY;
                        }
                        j = percentCode4.length();
                        if (j != 0) {
                            percent_set = true;
                        }
                    }
                }
                // These are stored even when fewer than four codes were read, so the map can hold
                // null or stale codes for the unused slots.
                switches.put(schoolNumber + "_" + grade + "percentCode1", percentCode1);
                switches.put(schoolNumber + "_" + grade + "percent1", percent1);
                switches.put(schoolNumber + "_" + grade + "percentCode2", percentCode2);
                switches.put(schoolNumber + "_" + grade + "percent2", percent2);
                switches.put(schoolNumber + "_" + grade + "percentCode3", percentCode3);
                switches.put(schoolNumber + "_" + grade + "percent3", percent3);
                switches.put(schoolNumber + "_" + grade + "percentCode4", percentCode4);
                switches.put(schoolNumber + "_" + grade + "percent4", percent4);
            } catch (SQLException e) {
                miscLogFile.logStackTrace(sa.getUserName(), _Class(), e.getMessage(), e.getStackTrace());
                setErrorMessage("SQL Exception", "getNewSwitches() encountered an exception at query 3<br>" + e.getMessage());
                keepProcessing = false;
            } finally {
                if (rs != null) {
                    try {
                        rs.close();
                        rs = null;
                    } catch (Exception ignore) {
                    }
                }
                if (pstmt != null) {
                    try {
                        pstmt.close();
                        pstmt = null;
                    } catch (Exception ignore) {
                    }
                }
            }
            // Percent honours stay on only if at least one of the four codes read here is
            // non-empty.
            if (!percent_set) {
                percentHonor = false;
            }
        }
        try {
            pstmt = dlink.prepareStatement("SELECT swhrexcludezero, swhrexsunge " + "FROM switches " + "WHERE swrectype = '06' " + "AND swyear = ? " + "AND swdistrict = ? " + "AND swschool = ? " + "AND ((to_number(swhrexsungegdfrom,'00') <= ? AND to_number(swhrexsungegdthru,'00') >= ? ) " + "OR strpos(swgrades, ?) > 0) ", false);
            pstmt.setString(1, year);
            pstmt.setString(2, district);
            pstmt.setString(3, schoolNumber);
            pstmt.setInt(4, grade);
            pstmt.setInt(5, grade);
            pstmt.setString(6, String.valueOf(grade));
            if (debug()) {
                miscLogFile.log(sa.getUserName(), _Class(), "switches: " + pstmt.toString());
            }
            rs = pstmt.executeQuery();
            rs.last();
            if (rs.last()) {
                rs.first();
                // excludeZero defaults to N and excludeGrade to empty, both when the column is
                // null and when no row matches.
                excludeZero = rs.getString("swhrexcludezero") != null ? rs.getString("swhrexcludezero").trim() : "N";
                excludeGrade = rs.getString("swhrexsunge") != null ? rs.getString("swhrexsunge").trim() : EMPTY;
            } else {
                reportV.addElement("Low Grade/Zero Credit Exclusions not found for grade: " + grade + " at school: " + schoolNumber + " for year: " + year);
                excludeZero = "N";
                excludeGrade = EMPTY;
            }
            switches.put(schoolNumber + "_" + grade + "excludeZero", excludeZero);
            switches.put(schoolNumber + "_" + grade + "excludeGrade", excludeGrade);
        } catch (SQLException sqle) {
            miscLogFile.logStackTrace(sa.getUserName(), _Class(), sqle.getMessage(), sqle.getStackTrace());
            setErrorMessage("SQL Exception", "getNewSwitches() encountered an exception at query 4<br>" + sqle.getMessage());
            keepProcessing = false;
        } finally {
            if (rs != null) {
                try {
                    rs.close();
                    rs = null;
                } catch (Exception ignore) {
                }
            }
            if (pstmt != null) {
                try {
                    pstmt.close();
                    pstmt = null;
                } catch (Exception ignore) {
                }
            }
        }
        // The schedule flags are cleared before each lookup, but the honour flags above are only
        // ever set true in this method, so on a reused instance they keep values from an earlier
        // school or grade.
        sched4x4 = false;
        sched2x8 = false;
        isSix = false;
        isNine = false;
        isFour = false;
        isEight = false;
        isTwo = false;
        try {
            pstmt = dlink.prepareStatement("SELECT DISTINCT swgpschedtype FROM switches " + "WHERE swrectype = '03' " + "AND swyear = ? " + "AND swdistrict = ? " + "AND swschool = ? " + "AND ((to_number(swgpgdfrom,'00') <= ? AND to_number(swgpgdthru,'00') >= ? ) " + "OR strpos(swgrades, ?) > 0)", false);
            pstmt.setString(1, year);
            pstmt.setString(2, district);
            pstmt.setString(3, schoolNumber);
            pstmt.setInt(4, grade);
            pstmt.setInt(5, grade);
            pstmt.setString(6, String.valueOf(grade));
            if (debug()) {
                miscLogFile.log(sa.getUserName(), _Class(), "switches: " + pstmt.toString());
            }
            rs = pstmt.executeQuery();
            rs.last();
            if (rs.last()) {
                rs.first();
                schedType = rs.getString("swgpschedtype") != null ? rs.getString("swgpschedtype").trim() : "6";
                // For Thai schools this matches when the grade's digits appear anywhere in the
                // list string, and it forces the two-term schedule type.
                if (sa.getCountry().equals("TH") && "151,152,153,161,162,163".contains(String.valueOf(grade))) {
                    schedType = "2";
                }
                // Types 6, 9 and 2 map to sched2x8 and types 4 and 8 to sched4x4. An unknown code
                // still sets sched2x8 but none of the isX flags.
                if (schedType.equals("6")) {
                    isSix = true;
                    sched2x8 = true;
                } else if (schedType.equals("9")) {
                    isNine = true;
                    sched2x8 = true;
                } else if (schedType.equals("4")) {
                    isFour = true;
                    sched4x4 = true;
                } else if (schedType.equals("8")) {
                    isEight = true;
                    sched4x4 = true;
                } else if (schedType.equals("2")) {
                    isTwo = true;
                    sched2x8 = true;
                } else {
                    sched2x8 = true;
                }
            } else {
                reportV.addElement("Schedule Type not found for grade: " + grade + " at school: " + schoolNumber + " for year: " + year);
                schedType = "6";
                isSix = true;
                sched2x8 = true;
            }
            switches.put(schoolNumber + "_" + grade + "schedType", schedType);
        } catch (SQLException sqle) {
            miscLogFile.logStackTrace(sa.getUserName(), _Class(), sqle.getMessage(), sqle.getStackTrace());
            setErrorMessage("SQL Exception", "getNewSwitches() encountered an exception at query 5<br>" + sqle.getMessage());
            keepProcessing = false;
        } finally {
            if (rs != null) {
                try {
                    rs.close();
                    rs = null;
                } catch (Exception ignore) {
                }
            }
            if (pstmt != null) {
                try {
                    pstmt.close();
                    pstmt = null;
                } catch (Exception ignore) {
                }
            }
        }
    }

    // Keeps, per grade type and period, the letter that sorts last, i.e. the lowest grade seen so far.
    private void lowLetter4x4() {
        // Marks sorting after "F", other than "I", are dropped when excludeGrade contains them.
        // indexOf is a substring test, so an excludeGrade of "WP" also drops a mark of "W" or "P".
        // A mark from "A" to "F" is never dropped here.
        if (mark.compareTo("F")>0 && mark.compareTo("I")!=0 && excludeGrade.indexOf(mark)>-1) {
            return;
        }
        // "I" passes the test above and is dropped here unless includeIinGPA is set. Once kept, it
        // sorts after "F" and so becomes the period's lowest grade.
        if (includeIinGPA==false & mark.equals("I")) {
            return;
        }
        // Parsed before any branch, so a null or non-numeric gradeRecPeriod throws
        // NumberFormatException even for records whose slot is chosen by gpny.
        int grdRecPrdInt = Integer.parseInt(gradeRecPeriod);

        // gradeRecType starts as null and must be set before this method runs.
        if (gradeRecType.equals("P") & isFour) {
           switch (gpny) {
              case 1:
                 // Seeding and then comparing keeps the string that sorts last: marks "B", "D",
                 // "C" leave lowp1 at "D". On the first mark, the second test compares the mark
                 // with itself and changes nothing.
                 if (lowp1==null) {
                     lowp1=mark;
                  }
                  if (mark.compareTo(lowp1)>0) {
                     lowp1=mark;
                  }
                  // The single | evaluates cor_grade.equals even when semesters is 4, so cor_grade
                  // must be non-null whenever a P record reaches this test. In this layout, P
                  // grades for gpny 1 and 2 also feed lows1, alongside S records.
                  if (semesters==4 | cor_grade.equals("40")) {
                      if (lows1==null) {
                           lows1=mark;
                      }
                      if (mark.compareTo(lows1)>0) {
                          lows1=mark;
                      }
                  }
                 break;
              case 2:
                 if (lowp2==null) {
                     lowp2=mark;
                  }
                  if (mark.compareTo(lowp2)>0) {
                     lowp2=mark;
                  }
                  if (semesters==4 | cor_grade.equals("40")) {
                      if (lows1==null) {
                           lows1=mark;
                      }
                      if (mark.compareTo(lows1)>0) {
                          lows1=mark;
                      }
                  }
                 break;
              case 3:
                 if (lowp3==null) {
                     lowp3=mark;
                  }
                  if (mark.compareTo(lowp3)>0) {
                     lowp3=mark;
                  }
                 break;
              case 4:
                  // With four semesters the numbering shifts: gpny 4 lands in lowp3 and lows2, and
                  // gpny 5 lands in lowp4. Each branch ends in its own break, so case 4 never
                  // falls into case 5.
                  if (semesters!=4) {
                     if (lowp4==null) {
                         lowp4=mark;
                      }
                      if (mark.compareTo(lowp4)>0) {
                         lowp4=mark;
                      }
                      break;
                  } else {
                      if (semesters==4 | cor_grade.equals("40")) {
                          if (lowp3==null) {
                              lowp3=mark;
                           }
                           if (mark.compareTo(lowp3)>0) {
                              lowp3=mark;
                           }
                          if (lows2==null) {
                           lows2=mark;
                           }
                           if (mark.compareTo(lows2)>0) {
                              lows2=mark;
                           }

                      }
                      break;
                  }
              case 5:
                  if (lowp4==null) {
                     lowp4=mark;
                  }
                  if (mark.compareTo(lowp4)>0) {
                     lowp4=mark;
                  }
                  if (semesters==4 | cor_grade.equals("40")) {
                     if (lows2==null) {
                      lows2=mark;
                      }
                      if (mark.compareTo(lows2)>0) {
                         lows2=mark;
                      }
                  }
                 break;
           }
        }
        // Here the raw period picks the slot. With four semesters, periods 4 and 5 move down to
        // lowp3 and lowp4; otherwise period n goes to lowpn.
        if (gradeRecType.equals("P") & isEight) {
            switch (grdRecPrdInt) {
               case 1:
                  if (lowp1==null) {
                      lowp1=mark;
                   }
                   if (mark.compareTo(lowp1)>0) {
                      lowp1=mark;
                   }
                  break;
               case 2:
                  if (lowp2==null) {
                      lowp2=mark;
                   }
                   if (mark.compareTo(lowp2)>0) {
                      lowp2=mark;
                   }
                  break;
               case 3:
                  if (lowp3==null) {
                      lowp3=mark;
                   }
                   if (mark.compareTo(lowp3)>0) {
                      lowp3=mark;
                   }
                  break;
               case 4:
                   if (semesters!=4) {
                      if (lowp4==null) {
                          lowp4=mark;
                       }
                       if (mark.compareTo(lowp4)>0) {
                          lowp4=mark;
                       }
                       break;
                   } else {
                       if (semesters==4) {
                           if (lowp3==null) {
                               lowp3=mark;
                            }
                            if (mark.compareTo(lowp3)>0) {
                               lowp3=mark;
                            }
                       }
                       break;
                   }
               case 5:
                   if (semesters!=4) {
                      if (lowp5==null) {
                          lowp5=mark;
                       }
                       if (mark.compareTo(lowp5)>0) {
                          lowp5=mark;
                       }
                       break;
                   } else {
                       if (semesters==4) {
                           if (lowp4==null) {
                               lowp4=mark;
                            }
                            if (mark.compareTo(lowp4)>0) {
                               lowp4=mark;
                            }
                       }
                       break;
                   }
               case 6:
                   if (lowp6==null) {
                      lowp6=mark;
                   }
                   if (mark.compareTo(lowp6)>0) {
                      lowp6=mark;
                   }
                  break;
               case 7:
                   if (lowp7==null) {
                      lowp7=mark;
                   }
                   if (mark.compareTo(lowp7)>0) {
                      lowp7=mark;
                   }
                  break;
               case 8:
                   if (lowp8==null) {
                      lowp8=mark;
                   }
                   if (mark.compareTo(lowp8)>0) {
                      lowp8=mark;
                   }
                  break;
             }
         }
        // Period n maps straight to lowpn. Periods outside 1 to 8 are ignored, as are unmatched
        // values in every switch here, since none has a default.
        if (gradeRecType.equals("P") & isTwo) {
            switch (grdRecPrdInt) {
               case 1:
                  if (lowp1==null) {
                      lowp1=mark;
                   }
                   if (mark.compareTo(lowp1)>0) {
                      lowp1=mark;
                   }
                  break;
               case 2:
                  if (lowp2==null) {
                      lowp2=mark;
                   }
                   if (mark.compareTo(lowp2)>0) {
                      lowp2=mark;
                   }
                  break;
               case 3:
                  if (lowp3==null) {
                      lowp3=mark;
                   }
                   if (mark.compareTo(lowp3)>0) {
                      lowp3=mark;
                   }
                  break;
               case 4:
                  if (lowp4==null) {
                      lowp4=mark;
                   }
                   if (mark.compareTo(lowp4)>0) {
                      lowp4=mark;
                   }
                  break;
              case 5:
                  if (lowp5==null) {
                      lowp5=mark;
                   }
                   if (mark.compareTo(lowp5)>0) {
                      lowp5=mark;
                   }
                  break;
              case 6:
                  if (lowp6==null) {
                     lowp6=mark;
                  }
                  if (mark.compareTo(lowp6)>0) {
                     lowp6=mark;
                  }
                 break;
              case 7:
                  if (lowp7==null) {
                     lowp7=mark;
                  }
                  if (mark.compareTo(lowp7)>0) {
                     lowp7=mark;
                  }
                 break;
              case 8:
                  if (lowp8==null) {
                     lowp8=mark;
                  }
                  if (mark.compareTo(lowp8)>0) {
                     lowp8=mark;
                  }
                 break;
             }
         }
        // S records: gpny 5 has no case and is ignored, and gpny 6 shares lows2 with gpny 2.
        if (gradeRecType.equals("S")) {
           switch (gpny) {
              case 1:
                  if (lows1==null) {
                     lows1=mark;
                  }
                  if (mark.compareTo(lows1)>0) {
                     lows1=mark;
                  }
                 break;
              case 2:
                  if (lows2==null) {
                     lows2=mark;
                  }
                  if (mark.compareTo(lows2)>0) {
                     lows2=mark;
                  }
                 break;
              case 3:
                 // With four semesters, gpny 3 joins lows1, the slot that P records of gpny 1 and
                 // 2 also feed when isFour is set.
                 if (semesters!=4) {
                    if (lows3==null) {
                        lows3=mark;
                    }
                    if (mark.compareTo(lows3)>0) {
                       lows3=mark;
                    }
                 } else {
                    if (semesters==4 | cor_grade.equals("40")) {
                        if (lows1==null) {
                         lows1=mark;
                        }
                        if (mark.compareTo(lows1)>0) {
                          lows1=mark;
                        }
                    }
                 }
                 break;
              case 4:
                 if (lows4==null) {
                    lows4=mark;
                 }
                 if (mark.compareTo(lows4)>0) {
                    lows4=mark;
                 }
                break;
               case 6:
                   if (lows2==null) {
                      lows2=mark;
                   }
                   if (mark.compareTo(lows2)>0) {
                      lows2=mark;
                   }
                  break;
          }
       }
       // Same mapping as S, into the lowe slots.
       if (gradeRecType.equals("E")) {
          switch (gpny) {
             case 1:
                 if (lowe1==null) {
                    lowe1=mark;
                 }
                 if (mark.compareTo(lowe1)>0) {
                    lowe1=mark;
                 }
                break;
             case 2:
                 if (lowe2==null) {
                    lowe2=mark;
                 }
                 if (mark.compareTo(lowe2)>0) {
                    lowe2=mark;
                 }
                break;
             case 3:
                if (semesters!=4) {
                   if (lowe3==null) {
                       lowe3 = mark;
                   }
                   if (mark.compareTo(lowe3) > 0) {
                       lowe3 = mark;
                   }
                } else {
                   if (semesters == 4 | cor_grade.equals("40")) {
                      if (lowe1==null) {
                       lowe1=mark;
                      }
                      if (mark.compareTo(lowe1)>0) {
                          lowe1=mark;
                      }
                  }
                }
                break;
             case 4:
                if (lowe4==null) {
                   lowe4 = mark;
                }
                if (mark.compareTo(lowe4)>0) {
                    lowe4=mark;
                }
               break;
             case 6:
                if (lowe2==null) {
                   lowe2 = mark;
                }
                if (mark.compareTo(lowe2)>0) {
                    lowe2=mark;
                }
                break;
         }
      }
      // Only two F slots exist: gpny 1, 2 and 6 share lowf1, and gpny 3 and 4 share lowf2.
      if (gradeRecType.equals("F")) {
         switch (gpny) {
            case 1:
            case 2:
                if (lowf1==null) {
                   lowf1=mark;
                }
                if (mark.compareTo(lowf1)>0) {
                   lowf1=mark;
                }
               break;
            case 3:
            case 4:
               if (lowf2==null) {
                  lowf2 = mark;
               }
               if (mark.compareTo(lowf2)>0) {
                   lowf2=mark;
               }
             break;
            case 6:
              if (lowf1==null) {
                 lowf1 = mark;
              }
              if (mark.compareTo(lowf1)>0) {
                 lowf1=mark;
              }
        }
     }
    }

    /**
     * Variant that picks every slot by gradeRecPeriod and ignores gpny, semesters, cor_grade and
     * the layout flags.
     */
    private void lowLetter2x8() {
        // Same exclusion and "I" rules as lowLetter4x4, applied before the period is parsed.
        if (mark.compareTo("F")>0 && mark.compareTo("I")!=0 && excludeGrade.indexOf(mark)>-1) {
            return;
          }
          if (includeIinGPA==false & mark.equals("I")) {
              return;
          }
        int grdRecPrdInt = Integer.parseInt(gradeRecPeriod);
    
        // Only P periods 1 to 6 are kept; 7 and 8 are dropped.
        if (gradeRecType.equals("P")) {
           switch (grdRecPrdInt) {
              case 1:
                 if (lowp1==null) {
                     lowp1=mark;
                  }
                  if (mark.compareTo(lowp1)>0) {
                     lowp1=mark;
                  }
                 break;
              case 2:
                 if (lowp2==null) {
                     lowp2=mark;
                  }
                  if (mark.compareTo(lowp2)>0) {
                     lowp2=mark;
                  }
                 break;
              case 3:
                 if (lowp3==null) {
                     lowp3=mark;
                  }
                  if (mark.compareTo(lowp3)>0) {
                     lowp3=mark;
                  }
                 break;
              case 4:
                 if (lowp4==null) {
                     lowp4=mark;
                  }
                  if (mark.compareTo(lowp4)>0) {
                     lowp4=mark;
                  }
                 break;
            case 5:
                if (lowp5==null) {
                    lowp5=mark;
                }
                if (mark.compareTo(lowp5)>0) {
                    lowp5=mark;
                }
               break;
            case 6:
                if (lowp6==null) {
                   lowp6=mark;
                }
                if (mark.compareTo(lowp6)>0) {
                   lowp6=mark;
                }
               break;
          }
      }
      // E and S keep periods 1 and 2 only, and F keeps only period 1.
      if (gradeRecType.equals("E")) {
         switch (grdRecPrdInt) {
            case 1:
                if (lowe1==null) {
                   lowe1=mark;
                }
                if (mark.compareTo(lowe1)>0) {
                   lowe1=mark;
                }
               break;
            case 2:
                if (lowe2==null) {
                   lowe2=mark;
                }
                if (mark.compareTo(lowe2)>0) {
                   lowe2=mark;
                }
               break;
          }
      }
      if (gradeRecType.equals("S")) {
         switch (grdRecPrdInt) {
            case 1:
                if (lows1==null) {
                   lows1=mark;
                }
                if (mark.compareTo(lows1)>0) {
                   lows1=mark;
                }
               break;
            case 2:
                if (lows2==null) {
                   lows2 = mark;
                }
                if (mark.compareTo(lows2)>0) {
                    lows2 = mark;
                }
               break;
          }
      }
      if (gradeRecType.equals("F")) {
         switch (grdRecPrdInt) {
            case 1:
                if (lowf1==null) {
                   lowf1=mark;
                }
                if (mark.compareTo(lowf1)>0) {
                   lowf1=mark;
                }
               break;
          }
      }
    }



    /**
     * Books one graded record into every bucket its type, schedule and period select. mark, totgp,
     * credit, pWeight, gradeRecPeriod, gradeRecType, gpny, semesters and the schedule flags must
     * be set before the call.
     */
    private void calcBasicNumeric(secAdd sa) {
        // The period is parsed before any mark is checked, so a null or non-numeric gradeRecPeriod
        // throws NumberFormatException even for a record that would be skipped below.
        int grdRecPrdInt = Integer.parseInt(gradeRecPeriod);

        //Marks sorting after "F" are skipped, except "I"
        if (mark.compareTo("F") > 0 && mark.compareTo("I") != 0) {
            // compareTo is lexicographic. "D+" and numeric marks such as "3" sort before "F" and
            // pass, while "F+", "P" and lowercase marks sort after it and return here.
            return;
        }
        //An "I" mark is skipped unless it is included in the GPA or zeroes it
        if (mark.compareTo("I") == 0 && (!includeIinGPA && !noGPAonI)) {
            return;
        }
        //Skip courses that are both omitted and flagged omitNHonor
        if( omitCourse & omitNHonor ) {
            return;
        }
        // Zero or negative credit is skipped. This also keeps the half-credit semester totals
        // (credit / 2) above 0 before they are divided.
        if( credit <= 0.0f ) {
            return;
        }

        // these are various GPAs that COULD be calculated

        // This is the PERIOD GPA for grade record type P, if enabled
        if (gradeRecType.equals("P") && sched2x8) // 2x8
        {
            switch (grdRecPrdInt) {
                case 1:
                    // Each call adds to running totals and recomputes the average. Example: totgp
                    // 4 with pWeight 1 gives 4 / 1 = 4.0; a second record with totgp 3 and pWeight
                    // 0.5 gives 5.5 / 1.5 ≈ 3.67.
                    nump1Points += totgp * pWeight;
                    nump1Credits += pWeight;

                    // pWeight is not checked the way credit is, so if the credit total is still 0
                    // this float division gives NaN rather than throwing.
                    nump1Gpa = (nump1Points / nump1Credits);

                    if( mark.equals("I") ) {
                        encounteredIp1 = true;
                    }
                    // Once an "I" lands in this bucket its encountered flag stays set, so every
                    // later record keeps the GPA at 0 while points and credits still accumulate. A
                    // lowp1 of "I" zeroes it even before the "I" record itself arrives. lowp1 is
                    // only read when noGPAonI is set, and must not be null then.
                    if (noGPAonI && (lowp1.equals("I") || encounteredIp1)) {
                        nump1Gpa = 0.0f;
                    }
                    break;
                case 2:
                    nump2Points += totgp * pWeight;
                    nump2Credits += pWeight;

                    nump2Gpa = (nump2Points / nump2Credits);
                    if( mark.equals("I") ) {
                        encounteredIp2 = true;
                    }
                    if (noGPAonI && (lowp2.equals("I") || encounteredIp2)) {
                        nump2Gpa = 0.0f;
                    }
                    break;
                case 3:
                    nump3Points += totgp * pWeight;
                    nump3Credits += pWeight;

                    nump3Gpa = (nump3Points / nump3Credits);
                    if( mark.equals("I") ) {
                        encounteredIp3 = true;
                    }
                    if (noGPAonI && (lowp3.equals("I") || encounteredIp3)) {
                        nump3Gpa = 0.0f;
                    }

                    break;
                case 4:
                    nump4Points += totgp * pWeight;
                    nump4Credits += pWeight;

                    nump4Gpa = (nump4Points / nump4Credits);
                    if( mark.equals("I") ) {
                        encounteredIp4 = true;
                    }
                    if (noGPAonI && (lowp4.equals("I") || encounteredIp4)) {
                        nump4Gpa = 0.0f;
                    }
                    break;
                case 5:
                    nump5Points += totgp * pWeight;
                    nump5Credits += pWeight;

                    nump5Gpa = (nump5Points / nump5Credits);
                    if( mark.equals("I") ) {
                        encounteredIp5 = true;
                    }
                    if (noGPAonI && (lowp5.equals("I") || encounteredIp5)) {
                        nump5Gpa = 0.0f;
                    }
                    break;
                case 6:
                    nump6Points += totgp * pWeight;
                    nump6Credits += pWeight;

                    nump6Gpa = (nump6Points / nump6Credits);
                    if( mark.equals("I") ) {
                        encounteredIp6 = true;
                    }
                    if (noGPAonI && (lowp6.equals("I") || encounteredIp6)) {
                        nump6Gpa = 0.0f;
                    }
                    break;
                case 7:
                    nump7Points += totgp * pWeight;
                    nump7Credits += pWeight;

                    nump7Gpa = (nump7Points / nump7Credits);
                    if( mark.equals("I") ) {
                        encounteredIp7 = true;
                    }
                    if (noGPAonI && (lowp7.equals("I") || encounteredIp7)) {
                        nump7Gpa = 0.0f;
                    }
                    break;
                case 8:
                    nump8Points += totgp * pWeight;
                    nump8Credits += pWeight;

                    nump8Gpa = (nump8Points / nump8Credits);
                    if( mark.equals("I") ) {
                        encounteredIp8 = true;
                    }
                    if (noGPAonI && (lowp8.equals("I") || encounteredIp8)) {
                        nump8Gpa = 0.0f;
                    }
                    break;
                default:
                    break;
            }
        }

        
        if (gradeRecType.equals("P") && isEight)
        {
            // Same booking as the 2x8 block, except that four semesters shift periods 4 and 5 down
            // one bucket. Bucket 4 then holds period-5 records, and this block books nothing into
            // bucket 5.
            switch (grdRecPrdInt) {
                case 1:
                    nump1Points += totgp * pWeight;
                    nump1Credits += pWeight;

                    nump1Gpa = (nump1Points / nump1Credits);
                    if( mark.equals("I") ) {
                        encounteredIp1 = true;
                    }
                    if (noGPAonI && (lowp1.equals("I") || encounteredIp1)) {
                        nump1Gpa = 0.0f;
                    }
                    break;
                case 2:
                    nump2Points += totgp * pWeight;
                    nump2Credits += pWeight;

                    nump2Gpa = (nump2Points / nump2Credits);

                    if( mark.equals("I") ) {
                        encounteredIp2 = true;
                    }
                    if (noGPAonI && (lowp2.equals("I") || encounteredIp2)) {
                        nump2Gpa = 0.0f;
                    }
                    break;
                case 3:
                    nump3Points += totgp * pWeight;
                    nump3Credits += pWeight;

                    nump3Gpa = (nump3Points / nump3Credits);
                    if( mark.equals("I") ) {
                        encounteredIp3 = true;
                    }
                    if (noGPAonI && (lowp3.equals("I") || encounteredIp3)) {
                        nump3Gpa = 0.0f;
                    }
                    break;
                case 4:
                    if (semesters != 4) {
                        nump4Points += totgp * pWeight;
                        nump4Credits += pWeight;

                        nump4Gpa = (nump4Points / nump4Credits);
                        if( mark.equals("I") ) {
                            encounteredIp4 = true;
                        }
                        if (noGPAonI && (lowp4.equals("I") || encounteredIp4)) {
                            nump4Gpa = 0.0f;
                        }
                    } else if (semesters == 4) // with 4 semesters period 4 is booked into period 3
                    {
                        nump3Points += totgp * pWeight;
                        nump3Credits += pWeight;

                        nump3Gpa = (nump3Points / nump3Credits);
                        if( mark.equals("I") ) {
                            encounteredIp3 = true;
                        }
                        if (noGPAonI && (lowp3.equals("I") || encounteredIp3)) {
                            nump3Gpa = 0.0f;
                        }

                    }
                    break;
                case 5:
                    if (semesters != 4) {
                        nump5Points += totgp * pWeight;
                        nump5Credits += pWeight;

                        nump5Gpa = (nump5Points / nump5Credits);
                        if( mark.equals("I") ) {
                            encounteredIp5 = true;
                        }
                        if (noGPAonI && (lowp5.equals("I") || encounteredIp5)) {
                            nump5Gpa = 0.0f;
                        }

                    } else if (semesters == 4) // with 4 semesters period 5 is booked into period 4
                    {
                        nump4Points += totgp * pWeight;
                        nump4Credits += pWeight;

                        nump4Gpa = (nump4Points / nump4Credits);
                        if( mark.equals("I") ) {
                            encounteredIp4 = true;
                        }
                        if (noGPAonI && (lowp4.equals("I") || encounteredIp4)) {
                            nump4Gpa = 0.0f;
                        }

                    }

                    break;
                case 6:
                    nump6Points += totgp * pWeight;
                    nump6Credits += pWeight;

                    nump6Gpa = (nump6Points / nump6Credits);
                    if( mark.equals("I") ) {
                        encounteredIp6 = true;
                    }
                    if (noGPAonI && (lowp6.equals("I") || encounteredIp6)) {
                        nump6Gpa = 0.0f;
                    }
                    break;
                case 7:
                    nump7Points += totgp * pWeight;
                    nump7Credits += pWeight;

                    nump7Gpa = (nump7Points / nump7Credits);
                    if( mark.equals("I") ) {
                        encounteredIp7 = true;
                    }
                    if (noGPAonI && (lowp7.equals("I") || encounteredIp7)) {
                        nump7Gpa = 0.0f;
                    }
                    break;
                case 8:
                    nump8Points += totgp * pWeight;
                    nump8Credits += pWeight;

                    nump8Gpa = (nump8Points / nump8Credits);
                    if( mark.equals("I") ) {
                        encounteredIp8 = true;
                    }
                    if (noGPAonI && (lowp8.equals("I") || encounteredIp8)) {
                        nump8Gpa = 0.0f;
                    }
                    break;
                default:
                    break;
            }
        }
    
        if (gradeRecType.equals("P") && sched4x4 && isFour) {
            // 4x4 schedules choose the bucket by gpny, not by the parsed period. gpny values
            // without a case are ignored.
            switch (gpny) {
                case 1:
                    nump1Points += totgp * pWeight;
                    nump1Credits += pWeight;

                    nump1Gpa = (nump1Points / nump1Credits);
                    if( mark.equals("I") ) {
                        encounteredIp1 = true;
                    }
                    if (noGPAonI && (lowp1.equals("I") || encounteredIp1)) {
                        nump1Gpa = 0.0f;
                    }

                    if( semesters == 4 ) {
                        // In a 4x4 schedule with four semesters, period records also feed the
                        // semester bucket at half the course credit, weighted by credit rather
                        // than pWeight. Example: credit 1.0 and totgp 3.0 add 1.5 points and 0.5
                        // credits to semester 1.
                        nums1Points += totgp * ( credit / 2.0f );
                        nums1Credits += credit / 2.0f;
                        nums1Gpa = (nums1Points / nums1Credits);
                        if( mark.equals("I") ) {
                            encounteredIs1 = true;
                        }
                        if (noGPAonI && (lows1.equals("I") || encounteredIs1)) {
                            nums1Gpa = 0.0f;
                        }
                    }

                    break;
                case 2:
                    nump2Points += totgp * pWeight;
                    nump2Credits += pWeight;

                    nump2Gpa = (nump2Points / nump2Credits);
                    if( mark.equals("I") ) {
                        encounteredIp2 = true;
                    }
                    if (noGPAonI && (lowp2.equals("I") || encounteredIp2)) {
                        nump2Gpa = 0.0f;
                    }

                    // The single | evaluates both sides, so cor_grade is read even when semesters
                    // is 4 and must not be null here. The half-credit semester booking happens for
                    // four semesters or for a cor_grade of "40".
                    if( semesters == 4 | cor_grade.equals("40") ) {
                        nums2Points += totgp * ( credit / 2.0f );
                        nums2Credits += credit / 2.0f;
                        nums2Gpa = (nums2Points / nums2Credits);
                        if( mark.equals("I") ) {
                            encounteredIs2 = true;
                        }
                        if (noGPAonI && (lows2.equals("I") || encounteredIs2)) {
                            nums2Gpa = 0.0f;
                        }
                    }


                    break;
                case 3:
                    nump3Points += totgp * pWeight;
                    nump3Credits += pWeight;

                    nump3Gpa = (nump3Points / nump3Credits);
                    if( mark.equals("I") ) {
                        encounteredIp3 = true;
                    }
                    if (noGPAonI && (lowp3.equals("I") || encounteredIp3)) {
                        nump3Gpa = 0.0f;
                    }
                    break;
                case 4:
                    if (semesters != 4) {
                        nump4Points += totgp * pWeight;
                        nump4Credits += pWeight;

                        nump4Gpa = (nump4Points / nump4Credits);
                        if( mark.equals("I") ) {
                            encounteredIp4 = true;
                        }
                        if (noGPAonI && (lowp4.equals("I") || encounteredIp4)) {
                            nump4Gpa = 0.0f;
                        }

                    } else if (semesters == 4 | cor_grade.equals("40")) // with 4 semesters period 4 is booked into period 3
                    {
                        nump3Points += totgp * pWeight;
                        nump3Credits += pWeight;

                        nump3Gpa = (nump3Points / nump3Credits);
                        if( mark.equals("I") ) {
                            encounteredIp3 = true;
                        }
                        if (noGPAonI && (lowp3.equals("I") || encounteredIp3)) {
                            nump3Gpa = 0.0f;
                        }

                        nums3Points += totgp * ( credit / 2.0f );
                        nums3Credits += credit / 2.0f;
                        nums3Gpa = (nums3Points / nums3Credits);
                        if( mark.equals("I") ) {
                            encounteredIs3 = true;
                        }
                        if (noGPAonI && (lows3.equals("I") || encounteredIs3)) {
                            nums3Gpa = 0.0f;
                        }
                    }

                    break;
                case 5:
                    // Case 5 always books into period 4 and semester 4 at half credit, whatever
                    // the semester count.
                    nump4Points += totgp * pWeight;
                    nump4Credits += pWeight;

                    nump4Gpa = (nump4Points / nump4Credits);
                    if( mark.equals("I") ) {
                        encounteredIp4 = true;
                    }
                    if (noGPAonI && (lowp4.equals("I") || encounteredIp4)) {
                        nump4Gpa = 0.0f;
                    }

                    nums4Points += totgp * ( credit / 2.0f );
                    nums4Credits += credit / 2.0f;
                    nums4Gpa = (nums4Points / nums4Credits);
                    if( mark.equals("I") ) {
                        encounteredIs4 = true;
                    }
                    if (noGPAonI && (lows4.equals("I") || encounteredIs4)) {
                        nums4Gpa = 0.0f;
                    }
                    break;
                default:
                    break;
            }
        }

        if (gradeRecType.equals("S") && sched2x8)
        {
            // With a 2x8 schedule only periods 1 and 2 are booked for "S" records; other periods
            // are ignored.
            switch (grdRecPrdInt) {
                case 1:
                    nums1Points += totgp * credit;
                    nums1Credits += credit;

                    nums1Gpa = nums1Points / nums1Credits;
                    if( mark.equals("I") ) {
                        encounteredIs1 = true;
                    }
                    if (noGPAonI && (lows1.equals("I") || encounteredIs1)) {
                        nums1Gpa = 0.0f;
                    }
                    break;
                case 2:
                    nums2Points += totgp * credit;
                    nums2Credits += credit;

                    nums2Gpa = nums2Points / nums2Credits;
                    if( mark.equals("I") ) {
                        encounteredIs2 = true;
                    }
                    if (noGPAonI && (lows2.equals("I") || encounteredIs2)) {
                        nums2Gpa = 0.0f;
                    }
                    break;
                default:
                    break;
            }
        }

        
        if (gradeRecType.equals("S") && sched4x4) {
            switch (gpny) {
                case 1:
                    nums1Points += totgp * credit;
                    nums1Credits += credit;

                    nums1Gpa = nums1Points / nums1Credits;
                    if( mark.equals("I") ) {
                        encounteredIs1 = true;
                    }
                    if (noGPAonI && (lows1.equals("I") || encounteredIs1)) {
                        nums1Gpa = 0.0f;
                    }
                    break;
                case 2:
                    nums2Points += totgp * credit;
                    nums2Credits += credit;

                    nums2Gpa = nums2Points / nums2Credits;
                    if( mark.equals("I") ) {
                        encounteredIs2 = true;
                    }
                    if (noGPAonI && (lows2.equals("I") || encounteredIs2)) {
                        nums2Gpa = 0.0f;
                    }
                    break;
                case 3:
                    // Four semesters or a cor_grade of "40" send this record into final bucket 1
                    // at half credit instead of semester 3. The break inside the if leaves the
                    // switch, so nums3 is not touched. cor_grade must not be null here.
                    if( semesters == 4 | cor_grade.equals("40") ) {
                        numf1Points += totgp * ( credit / 2.0f );
                        numf1Credits += credit / 2.0f;
                        numf1Gpa = (numf1Points / numf1Credits);
                        if( mark.equals("I") ) {
                            encounteredIf1 = true;
                        }
                        if (noGPAonI && (lowf1.equals("I") || encounteredIf1)) {
                            numf1Gpa = 0.0f;
                        }
                        break;
                    }

                    nums3Points += totgp * credit;
                    nums3Credits += credit;
                    nums3Gpa = nums3Points / nums3Credits;
                    if( mark.equals("I") ) {
                        encounteredIs3 = true;
                    }
                    if (noGPAonI && (lows3.equals("I") || encounteredIs3)) {
                        nums3Gpa = 0.0f;
                    }
                    break;
                case 4:
                    nums4Points += totgp * credit;
                    nums4Credits += credit;

                    nums4Gpa = nums4Points / nums4Credits;
                    if( mark.equals("I") ) {
                        encounteredIs4 = true;
                    }
                    if (noGPAonI && (lows4.equals("I") || encounteredIs4)) {
                        nums4Gpa = 0.0f;
                    }
                    break;
                default:
                    break;
            }
        }
        
        // Type E, 2x8 schedule
        if (gradeRecType.equals("E") && sched2x8)
        {

            // With a 2x8 schedule only periods 1 and 2 are booked for "E" records.
            switch (grdRecPrdInt) {
                case 1:
                    nume1Points += totgp * pWeight;
                    nume1Credits += pWeight;

                    nume1Gpa = nume1Points / nume1Credits;
                    if( mark.equals("I") ) {
                        encounteredIe1 = true;
                    }
                    if (noGPAonI && (lowe1.equals("I") || encounteredIe1)) {
                        nume1Gpa = 0.0f;
                    }
                    break;
                case 2:
                    nume2Points += totgp * pWeight;
                    nume2Credits += pWeight;

                    nume2Gpa = nume2Points / nume2Credits;
                    if( mark.equals("I") ) {
                        encounteredIe2 = true;
                    }
                    if (noGPAonI && (lowe2.equals("I") || encounteredIe2)) {
                        nume2Gpa = 0.0f;
                    }
                    break;
                default:
                    break;
            }

        }
        
        
        // Type E, 4x4 schedule
        if (gradeRecType.equals("E") && sched4x4) {

            switch (gpny) {
                case 1:
                    nume1Points += totgp * pWeight;
                    nume1Credits += pWeight;

                    nume1Gpa = nume1Points / nume1Credits;
                    if( mark.equals("I") ) {
                        encounteredIe1 = true;
                    }
                    if (noGPAonI && (lowe1.equals("I") || encounteredIe1)) {
                        nume1Gpa = 0.0f;
                    }
                    break;
                case 2:
                    nume2Points += totgp * pWeight;
                    nume2Credits += pWeight;

                    nume2Gpa = nume2Points / nume2Credits;
                    if( mark.equals("I") ) {
                        encounteredIe2 = true;
                    }
                    if (noGPAonI && (lowe2.equals("I") || encounteredIe2)) {
                        nume2Gpa = 0.0f;
                    }
                    break;
                case 3:
                    // Under the same four-semester or "40" condition, gpny 3 is folded into exam
                    // bucket 1 rather than 3. Both branches end in break, so nothing falls through
                    // into case 4.
                    if( semesters == 4 | cor_grade.equals("40") ) {
                        nume1Points += totgp * pWeight;
                        nume1Credits += pWeight;

                        nume1Gpa = nume1Points / nume1Credits;
                        if( mark.equals("I") ) {
                            encounteredIe1 = true;
                        }
                        if (noGPAonI && (lowe1.equals("I") || encounteredIe1)) {
                            nume1Gpa = 0.0f;
                        }
                        break;
                    } else {
                        nume3Points += totgp * pWeight;
                        nume3Credits += pWeight;
                        nume3Gpa = nume3Points / nume3Credits;
                        if( mark.equals("I") ) {
                            encounteredIe3 = true;
                        }
                        if (noGPAonI && (lowe3.equals("I") || encounteredIe3)) {
                            nume3Gpa = 0.0f;
                        }
                        break;
                    }
                case 4:
                    nume4Points += totgp * pWeight;
                    nume4Credits += pWeight;

                    nume4Gpa = nume4Points / nume4Credits;
                    if( mark.equals("I") ) {
                        encounteredIe4 = true;
                    }
                    if (noGPAonI && (lowe4.equals("I") || encounteredIe4)) {
                        nume4Gpa = 0.0f;
                    }
                    break;
                // gpny 6 is booked into exam bucket 2. gpny 5 has no case and is ignored for "E"
                // records.
                case 6:
                    nume2Points += totgp * pWeight;
                    nume2Credits += pWeight;

                    nume2Gpa = nume2Points / nume2Credits;
                    if( mark.equals("I") ) {
                        encounteredIe2 = true;
                    }
                    if (noGPAonI && (lowe2.equals("I") || encounteredIe2)) {
                        nume2Gpa = 0.0f;
                    }
                    break;
                default:
                    break;
            }

        }


        //Type F records are booked using the credit assigned
        //rather than the period weight.
        if (gradeRecType.equals("F") && sched2x8) {
            // With a 2x8 schedule only period 1 is booked for "F" records.
            switch (grdRecPrdInt) {
                case 1:
                    numf1Points += totgp * credit;              
                    numf1Credits += credit;
                    numf1Gpa = numf1Points / numf1Credits;
                    if( mark.equals("I") ) {
                        encounteredIf1 = true;
                    }
                    if (noGPAonI && (lowf1.equals("I") || encounteredIf1)) {
                        numf1Gpa = 0.0f;
                    }
                    break;
                default:
                    break;
            }
        }

        if (gradeRecType.equals("F") && sched4x4) {
            // gpny 1 and 2 share final bucket 1, and gpny 3 through 6 share bucket 2. Bucket 1 may
            // also hold half-credit "S" records booked by the semester block above.
            switch (gpny) {
                case 1:
                case 2:
                    numf1Points += totgp * credit;              
                    numf1Credits += credit;
                    numf1Gpa = numf1Points / numf1Credits;
                    if( mark.equals("I") ) {
                        encounteredIf1 = true;
                    }
                    if (noGPAonI && (lowf1.equals("I") || encounteredIf1)) {
                        numf1Gpa = 0.0f;
                    }
                    break;
                case 3:
                case 4:
                case 5:
                case 6:
                    numf2Points += totgp * credit;             
                    numf2Credits += credit;
                    numf2Gpa = numf2Points / numf2Credits;
                    if( mark.equals("I") ) {
                        encounteredIf2 = true;
                    }
                    if (noGPAonI && (lowf2.equals("I") || encounteredIf2)) {
                        numf2Gpa = 0.0f;
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Folds one graded course into the adjusted period, semester, exam and failure totals. Each
     * call adds to running Points and Credits and recomputes the matching Gpa as Points / Credits.
     * This method never resets them, so the totals carry over between calls. mark, gradeRecPeriod,
     * gradeRecType, credit and pWeight must be set before calling, and for the 4x4 paths gpny,
     * semesters and cor_grade as well.
     */
    private void calcNumericAdjusted() {
    
        // Parsed before the skip test, so gradeRecPeriod must hold an integer even for a grade
        // that is then skipped; a null or non-numeric value throws. Only the 2x8, isEight and
        // isTwo blocks switch on it, while every 4x4 block switches on gpny.
        int grdRecPrdInt = Integer.parseInt( gradeRecPeriod );
        
        // This is set before the skip test, so a skipped grade still leaves adj_totgp equal to
        // this grade's totgp rather than a value from an earlier call.
        adj_totgp = totgp;
        
        // The mark test is lexicographic: any mark sorting after "F" is skipped unless it is "I".
        // So "A+" and "D-" count, but "F+", "P" and "W" are skipped. "I" counts only when
        // includeIinGPA or noGPAonI is set. Because credit <= 0 is skipped, credit-weighted
        // buckets only ever add positive credit, so their divisors are above zero once anything
        // lands in them.
        if ( ( mark.compareTo( "F" ) > 0 && mark.compareTo( "I" ) != 0 ) ||
             ( mark.compareTo( "I" ) == 0 && !includeIinGPA && !noGPAonI ) ||
             ( omitCourse & omitNHonor ) ||
             ( credit <= 0 ) )
            return;
        
        
        // For percent honor courses add the % to totgp
        if ( percentHonor && honorCourse )
        {
            // Every code is tested against totgp, not adj_totgp, so the bonuses never compound and
            // the last matching code wins. Example: totgp 3.0 with a matching percent of 0.05
            // gives 3.15. tmp_honorCode must be non-null once percentHonor and honorCourse are
            // both set.
            if ( tmp_honorCode.equals( percentCode1 ) )
                adj_totgp = totgp + ( totgp * percent1 );
            if ( tmp_honorCode.equals( percentCode2 ) )
                adj_totgp = totgp + ( totgp * percent2 );
            if ( tmp_honorCode.equals( percentCode3 ) )
                adj_totgp = totgp + ( totgp * percent3 );
            if ( tmp_honorCode.equals( percentCode4 ) )
                adj_totgp = totgp + ( totgp * percent4 );
        }
        
        // Each schedule type is checked separately, so schools may be mixed.
            /**********************************/
            // Handle periods for 2x8
            /**********************************/
            if ( gradeRecType.equals( "P" ) && sched2x8 )
        {
                /****************/
                // Periods Gpa.
                /****************/
                switch ( grdRecPrdInt )
            {
                // Each case adds the grade weighted by pWeight and recomputes the period average.
                // Example: 4.0 at weight 1, then 3.0 at weight 0.5, gives points 5.5, credits 1.5
                // and a Gpa of about 3.67. gradeRecType must be non-null. Because these blocks are
                // separate ifs, a grade matching sched2x8 and also isEight or isTwo is added to
                // the same period bucket more than once. Periods 7 and 8 are ignored in this
                // block.
                case 1:
                    adj_nump1Points += ( adj_totgp * pWeight );
                    adj_nump1Credits += pWeight;
                    adj_nump1Gpa = adj_nump1Points / adj_nump1Credits;
                    // If noGPAonI is set and the period has an I,
                    // the gpa for the period is zero.
                    if ( mark.equals( "I" ) )
                        encounteredIp1 = true;
                    
                    if ( noGPAonI && ( lowp1.equals( "I" ) || encounteredIp1 ) )
                        adj_nump1Gpa = 0;
                    break;
                    
                case 2:
                    adj_nump2Points += ( adj_totgp * pWeight );
                    adj_nump2Credits += pWeight;
                    adj_nump2Gpa = adj_nump2Points / adj_nump2Credits;
                    
                    if ( mark.equals( "I" ) )
                        encounteredIp2 = true;
                    
                    if ( noGPAonI && ( lowp2.equals( "I" ) || encounteredIp2 ) )
                        adj_nump2Gpa = 0;
                    break;
                    
                case 3:
                    adj_nump3Points += ( adj_totgp * pWeight );
                    adj_nump3Credits += pWeight;
                    adj_nump3Gpa = adj_nump3Points / adj_nump3Credits;
                    
                    if ( mark.equals( "I" ) )
                        encounteredIp3 = true;
                    
                    if ( noGPAonI && ( lowp3.equals( "I" ) || encounteredIp3 ) )
                        adj_nump3Gpa = 0;
                    break;
                    
                case 4:
                    adj_nump4Points += ( adj_totgp * pWeight );
                    adj_nump4Credits += pWeight;
                    adj_nump4Gpa = adj_nump4Points / adj_nump4Credits;
                    
                    if ( mark.equals( "I" ) )
                        encounteredIp4 = true;
                    
                    if ( noGPAonI && ( lowp4.equals( "I" ) || encounteredIp4 ) )
                        adj_nump4Gpa = 0;
                    break;
                    
                case 5:
                    adj_nump5Points += ( adj_totgp * pWeight );
                    adj_nump5Credits += pWeight;
                    adj_nump5Gpa = adj_nump5Points / adj_nump5Credits;
                    
                    if ( mark.equals( "I" ) )
                        encounteredIp5 = true;
                    
                    if ( noGPAonI && ( lowp5.equals( "I" ) || encounteredIp5 ) )
                        adj_nump5Gpa = 0;
                    break;
                    
                case 6:
                    adj_nump6Points += ( adj_totgp * pWeight );
                    adj_nump6Credits += pWeight;
                    adj_nump6Gpa = adj_nump6Points / adj_nump6Credits;
                    
                    if ( mark.equals( "I" ) )
                        encounteredIp6 = true;
                    
                    if ( noGPAonI && ( lowp6.equals( "I" ) || encounteredIp6 ) )
                        adj_nump6Gpa = 0;
                    break;
            }
        }
            /**********************************/
            // Handle periods when isEight is set
            /**********************************/
            if ( gradeRecType.equals( "P" ) && isEight )
        {
                /****************/
                // Periods Gpa.
                /****************/
                // grdRecPrdInt is the numeric value of gradeRecPeriod (the
                // marking period of a grade) determined above
                switch ( grdRecPrdInt )
            {
                // Same per-period rule as the 2x8 block, but for periods 1 to 8, with periods 4
                // and 5 remapped when there are four semesters.
                case 1:
                    adj_nump1Points += ( adj_totgp * pWeight );
                    adj_nump1Credits += pWeight;
                    adj_nump1Gpa = adj_nump1Points / adj_nump1Credits;
                    
                    if ( mark.equals( "I" ) )
                        encounteredIp1 = true;
                    
                    if ( noGPAonI && ( lowp1.equals( "I" ) || encounteredIp1 ) )
                        adj_nump1Gpa = 0;
                    break;
                    
                case 2:
                    adj_nump2Points += ( adj_totgp * pWeight );
                    adj_nump2Credits += pWeight;
                    adj_nump2Gpa = adj_nump2Points / adj_nump2Credits;
                    
                    if ( mark.equals( "I" ) )
                        encounteredIp2 = true;
                    
                    if ( noGPAonI && ( lowp2.equals( "I" ) || encounteredIp2 ) )
                        adj_nump2Gpa = 0;
                    break;
                    
                case 3:
                    adj_nump3Points += ( adj_totgp * pWeight );
                    adj_nump3Credits += pWeight;
                    adj_nump3Gpa = adj_nump3Points / adj_nump3Credits;
                    
                    if ( mark.equals( "I" ) )
                        encounteredIp3 = true;
                    
                    if ( noGPAonI && ( lowp3.equals( "I" ) || encounteredIp3 ) )
                        adj_nump3Gpa = 0;
                    break;
                    
                // With four semesters, period 4 is booked into period 3 and period 5 into period
                // 4. Period 6 and later are not shifted, so in that case nothing reaches period 5.
                case 4:
                    if ( semesters != 4 )
                {
                        adj_nump4Points += ( adj_totgp * pWeight );
                        adj_nump4Credits += pWeight;
                        adj_nump4Gpa = adj_nump4Points / adj_nump4Credits;
                        
                        if ( mark.equals( "I" ) )
                            encounteredIp4 = true;
                        
                        if ( noGPAonI && ( lowp4.equals( "I" ) || encounteredIp4 ) )
                            adj_nump4Gpa = 0;
                    }
                    else if ( semesters == 4 )
                    {
                        adj_nump3Points += ( adj_totgp * pWeight );
                        adj_nump3Credits += pWeight;
                        adj_nump3Gpa = adj_nump3Points / adj_nump3Credits;
                        
                        if ( mark.equals( "I" ) )
                            encounteredIp3 = true;
                        
                        if ( noGPAonI && ( lowp3.equals( "I" ) || encounteredIp3 ) )
                            adj_nump3Gpa = 0;
                    }
                    break;
                    
                case 5:
                    if ( semesters != 4 )
                {
                        adj_nump5Points += ( adj_totgp * pWeight );
                        adj_nump5Credits += pWeight;
                        adj_nump5Gpa = adj_nump5Points / adj_nump5Credits;
                        
                        if ( mark.equals( "I" ) )
                            encounteredIp5 = true;
                        
                        if ( noGPAonI && ( lowp5.equals( "I" ) || encounteredIp5 ) )
                            adj_nump5Gpa = 0;
                    }
                    else if ( semesters == 4 )
                    {
                        adj_nump4Points += ( adj_totgp * pWeight );
                        adj_nump4Credits += pWeight;
                        adj_nump4Gpa = adj_nump4Points / adj_nump4Credits;
                        
                        if ( mark.equals( "I" ) )
                            encounteredIp4 = true;
                        
                        if ( noGPAonI && ( lowp4.equals( "I" ) || encounteredIp4 ) )
                            adj_nump4Gpa = 0;
                    }
                    break;
                    
                case 6:
                    adj_nump6Points += ( adj_totgp * pWeight );
                    adj_nump6Credits += pWeight;
                    adj_nump6Gpa = adj_nump6Points / adj_nump6Credits;
                    
                    if ( mark.equals( "I" ) )
                        encounteredIp6 = true;
                    
                    if ( noGPAonI && ( lowp6.equals( "I" ) || encounteredIp6 ) )
                        adj_nump6Gpa = 0;
                    break;
                    
                case 7:
                    adj_nump7Points += ( adj_totgp * pWeight );
                    adj_nump7Credits += pWeight;
                    adj_nump7Gpa = adj_nump7Points / adj_nump7Credits;
                    
                    if ( mark.equals( "I" ) )
                        encounteredIp7 = true;
                    
                    if ( noGPAonI && ( lowp7.equals( "I" ) || encounteredIp7 ) )
                        adj_nump7Gpa = 0;
                    break;
                    
                case 8:
                    adj_nump8Points += ( adj_totgp * pWeight );
                    adj_nump8Credits += pWeight;
                    adj_nump8Gpa = adj_nump8Points / adj_nump8Credits;
                    
                    if ( mark.equals( "I" ) )
                        encounteredIp8 = true;
                    
                    if ( noGPAonI && ( lowp8.equals( "I" ) || encounteredIp8 ) )
                        adj_nump8Gpa = 0;
                    break;
            }
        }
            /**********************************/
            // Handle periods when isTwo is set
            /**********************************/
            if ( gradeRecType.equals( "P" ) && isTwo )
        {
                /****************/
                // Periods Gpa.
                /****************/
                switch ( grdRecPrdInt )
            {
                // Every period 1 to 8 maps one to one here, with no semester shift.
                case 1:
                    adj_nump1Points += ( adj_totgp * pWeight );
                    adj_nump1Credits += pWeight;
                    adj_nump1Gpa = adj_nump1Points / adj_nump1Credits;
                    
                    if ( mark.equals( "I" ) )
                        encounteredIp1 = true;
                    
                    if ( noGPAonI && ( lowp1.equals( "I" ) || encounteredIp1 ) )
                        adj_nump1Gpa = 0;
                    break;
                    
                case 2:
                    adj_nump2Points += ( adj_totgp * pWeight );
                    adj_nump2Credits += pWeight;
                    adj_nump2Gpa = adj_nump2Points / adj_nump2Credits;
                    
                    if ( mark.equals( "I" ) )
                        encounteredIp2 = true;
                    
                    if ( noGPAonI && ( lowp2.equals( "I" ) || encounteredIp2 ) )
                        adj_nump2Gpa = 0;
                    break;
                    
                case 3:
                    adj_nump3Points += ( adj_totgp * pWeight );
                    adj_nump3Credits += pWeight;
                    adj_nump3Gpa = adj_nump3Points / adj_nump3Credits;
                    
                    if ( mark.equals( "I" ) )
                        encounteredIp3 = true;
                    
                    if ( noGPAonI && ( lowp3.equals( "I" ) || encounteredIp3 ) )
                        adj_nump3Gpa = 0;
                    break;
                    
                case 4:
                    adj_nump4Points += ( adj_totgp * pWeight );
                    adj_nump4Credits += pWeight;
                    adj_nump4Gpa = adj_nump4Points / adj_nump4Credits;
                    
                    if ( mark.equals( "I" ) )
                        encounteredIp4 = true;
                    
                    if ( noGPAonI && ( lowp4.equals( "I" ) || encounteredIp4 ) )
                        adj_nump4Gpa = 0;
                    break;
                    
                case 5:
                    adj_nump5Points += ( adj_totgp * pWeight );
                    adj_nump5Credits += pWeight;
                    adj_nump5Gpa = adj_nump5Points / adj_nump5Credits;
                    
                    if ( mark.equals( "I" ) )
                        encounteredIp5 = true;
                    
                    if ( noGPAonI && ( lowp5.equals( "I" ) || encounteredIp5 ) )
                        adj_nump5Gpa = 0;
                    break;
                    
                case 6:
                    adj_nump6Points += ( adj_totgp * pWeight );
                    adj_nump6Credits += pWeight;
                    adj_nump6Gpa = adj_nump6Points / adj_nump6Credits;
                    
                    if ( mark.equals( "I" ) )
                        encounteredIp6 = true;
                    
                    if ( noGPAonI && ( lowp6.equals( "I" ) || encounteredIp6 ) )
                        adj_nump6Gpa = 0;
                    break;
                    
                case 7:
                    adj_nump7Points += ( adj_totgp * pWeight );
                    adj_nump7Credits += pWeight;
                    adj_nump7Gpa = adj_nump7Points / adj_nump7Credits;
                    
                    if ( mark.equals( "I" ) )
                        encounteredIp7 = true;
                    
                    if ( noGPAonI && ( lowp7.equals( "I" ) || encounteredIp7 ) )
                        adj_nump7Gpa = 0;
                    break;
                    
                case 8:
                    adj_nump8Points += ( adj_totgp * pWeight );
                    adj_nump8Credits += pWeight;
                    adj_nump8Gpa = adj_nump8Points / adj_nump8Credits;
                    
                    if ( mark.equals( "I" ) )
                        encounteredIp8 = true;
                    
                    if ( noGPAonI && ( lowp8.equals( "I" ) || encounteredIp8 ) )
                        adj_nump8Gpa = 0;
                    break;
            } // end switch
        }
            /**********************************/
            // Handle periods for 4x4
            /**********************************/
            if ( gradeRecType.equals( "P" ) && sched4x4 && isFour )
        {
                /****************/
                // Periods Gpa.
                /****************/
                switch ( gpny )
            {
                // 4x4 period grades need both sched4x4 and isFour, unlike the 4x4 semester, exam
                // and failure blocks, which need only sched4x4.
                case 1:
                    // semesers and periods:
                    adj_nump1Points += ( adj_totgp * pWeight );
                    adj_nump1Credits += pWeight;
                    adj_nump1Gpa = adj_nump1Points / adj_nump1Credits;
                    
                    if ( mark.equals( "I" ) )
                        encounteredIp1 = true;
                    
                    if ( noGPAonI && ( lowp1.equals( "I" ) || encounteredIp1 ) )
                        adj_nump1Gpa = 0;
                    
                    // The single bar evaluates both sides, so cor_grade must be non-null even when
                    // semesters is 4. Semester buckets fed from a period grade take half the
                    // course credit, whatever pWeight is. Example: credit 1.0 adds 0.5 to the
                    // credits and adj_totgp * 0.5 to the points.
                    if ( semesters == 4 | cor_grade.equals( "40" ) )
                    {
                        // semesters only (semesters/4)
                        adj_nums1Points += ( adj_totgp * ( credit / 2 ) );
                        adj_nums1Credits += credit / 2;
                        adj_nums1Gpa = adj_nums1Points / adj_nums1Credits;
                        
                        if ( mark.equals( "I" ) )
                            encounteredIs1 = true;
                        
                        if ( noGPAonI && ( lows1.equals( "I" ) || encounteredIs1 ) )
                            adj_nums1Gpa = 0;
                    }
                    break;
                    
                case 2:
                    // semesers and periods:
                    adj_nump2Points += ( adj_totgp * pWeight );
                    adj_nump2Credits += pWeight;
                    adj_nump2Gpa = adj_nump2Points / adj_nump2Credits;
                    
                    if ( mark.equals( "I" ) )
                        encounteredIp2 = true;
                    
                    if ( noGPAonI && ( lowp2.equals( "I" ) || encounteredIp2 ) )
                        adj_nump2Gpa = 0;
                    
                    if ( semesters == 4 | cor_grade.equals( "40" ) )
                    {
                        // semesters only (semesters/4)
                        adj_nums2Points += ( adj_totgp * ( credit / 2 ) );
                        adj_nums2Credits += credit / 2;
                        adj_nums2Gpa = adj_nums2Points / adj_nums2Credits;
                        
                        if ( mark.equals( "I" ) )
                            encounteredIs2 = true;
                        
                        if ( noGPAonI && ( lows2.equals( "I" ) || encounteredIs2 ) )
                            adj_nums2Gpa = 0;
                    }
                    break;
                    
                case 3:
                    // semesers and periods:
                    adj_nump3Points += ( adj_totgp * pWeight );
                    adj_nump3Credits += pWeight;
                    adj_nump3Gpa = adj_nump3Points / adj_nump3Credits;
                    
                    if ( mark.equals( "I" ) )
                        encounteredIp3 = true;
                    
                    if ( noGPAonI && ( lowp3.equals( "I" ) || encounteredIp3 ) )
                        adj_nump3Gpa = 0;
                    break;
                    
                case 4:
                    // Here gpny 4 goes to period 4 normally. With four semesters it instead feeds
                    // period 3 and semester 3. The else branch is reached only when semesters is
                    // 4, so its test always holds, but cor_grade is still evaluated.
                    if ( semesters != 4 )
                    {
                        // semesers and periods:
                        adj_nump4Points += ( adj_totgp * pWeight );
                        adj_nump4Credits += pWeight;
                        adj_nump4Gpa = adj_nump4Points / adj_nump4Credits;
                        
                        if ( mark.equals( "I" ) )
                            encounteredIp4 = true;
                        
                        if ( noGPAonI && ( lowp4.equals( "I" ) || encounteredIp4 ) )
                            adj_nump4Gpa = 0;
                    }
                    else if ( semesters == 4 | cor_grade.equals( "40" ) )
                    {
                        // with four semesters this counts toward period 3 and semester 3
                        adj_nump3Points += ( adj_totgp * pWeight );
                        adj_nump3Credits += pWeight;
                        adj_nump3Gpa = adj_nump3Points / adj_nump3Credits;
                        
                        if ( mark.equals( "I" ) )
                            encounteredIp3 = true;
                        
                        if ( noGPAonI && ( lowp3.equals( "I" ) || encounteredIp3 ) )
                            adj_nump3Gpa = 0;
                        
                        adj_nums3Points += ( adj_totgp * ( credit / 2 ) );
                        adj_nums3Credits += credit / 2;
                        adj_nums3Gpa = adj_nums3Points / adj_nums3Credits;
                        
                        if ( mark.equals( "I" ) )
                            encounteredIs3 = true;
                        
                        if ( noGPAonI && ( lows3.equals( "I" ) || encounteredIs3 ) )
                            adj_nums3Gpa = 0;
                    }
                    break;
                    
                // gpny 5 always feeds period 4 and semester 4 at half credit, whatever semesters
                // holds. gpny 3 feeds period 3 only, and values above 5 change nothing.
                case 5:
                    // semesers and periods:
                    adj_nump4Points += ( adj_totgp * pWeight );
                    adj_nump4Credits += pWeight;
                    adj_nump4Gpa = adj_nump4Points / adj_nump4Credits;
                    
                    if ( mark.equals( "I" ) )
                        encounteredIp4 = true;
                    
                    if ( noGPAonI && ( lowp4.equals( "I" ) || encounteredIp4 ) )
                        adj_nump4Gpa = 0;
                    
                    adj_nums4Points += ( adj_totgp * ( credit / 2 ) );
                    adj_nums4Credits += credit / 2;
                    adj_nums4Gpa = adj_nums4Points / adj_nums4Credits;
                    
                    if ( mark.equals( "I" ) )
                        encounteredIs4 = true;
                    
                    if ( noGPAonI && ( lows4.equals( "I" ) || encounteredIs4 ) )
                        adj_nums4Gpa = 0;
                    break;
            }
        }
            /**********************************/
            // Handle Semesters for 2x8
            /**********************************/
            if ( gradeRecType.equals( "S" ) && sched2x8 )
        {
                /****************/
                // Semester Gpa.
                /****************/
                switch ( grdRecPrdInt )
            {
                // Semester grades are weighted by full credit, not pWeight. Only semesters 1 and 2
                // exist for 2x8, and other values change nothing.
                case 1:
                    adj_nums1Points += ( adj_totgp * credit );
                    adj_nums1Credits += credit;
                    adj_nums1Gpa = adj_nums1Points / adj_nums1Credits;
                    
                    if ( mark.equals( "I" ) )
                        encounteredIs1 = true;
                    
                    if ( noGPAonI && ( lows1.equals( "I" ) || encounteredIs1 ) )
                        adj_nums1Gpa = 0;
                    break;
                    
                case 2:
                    adj_nums2Points += ( adj_totgp * credit );
                    adj_nums2Credits += credit;
                    adj_nums2Gpa = adj_nums2Points / adj_nums2Credits;
                    
                    if ( mark.equals( "I" ) )
                        encounteredIs2 = true;
                    
                    if ( noGPAonI && ( lows2.equals( "I" ) || encounteredIs2 ) )
                        adj_nums2Gpa = 0;
                    break;
            }
        }
            /**********************************/
            // Handle Semesters for 4x4
            /**********************************/
            if ( gradeRecType.equals( "S" ) && sched4x4 )
        {
                /****************/
                // Semester Gpa.
                /****************/
                switch ( gpny )
            {
                // gpny 3 is the only case whose bucket depends on semesters and cor_grade.
                case 1:
                    adj_nums1Points += ( adj_totgp * credit );
                    adj_nums1Credits += credit;
                    adj_nums1Gpa = adj_nums1Points / adj_nums1Credits;
                    
                    if ( mark.equals( "I" ) )
                        encounteredIs1 = true;
                    
                    if ( noGPAonI && ( lows1.equals( "I" ) || encounteredIs1 ) )
                        adj_nums1Gpa = 0;
                    break;
                    
                case 2:
                    adj_nums2Points += ( adj_totgp * credit );
                    adj_nums2Credits += credit;
                    adj_nums2Gpa = adj_nums2Points / adj_nums2Credits;
                    
                    if ( mark.equals( "I" ) )
                        encounteredIs2 = true;
                    
                    if ( noGPAonI && ( lows2.equals( "I" ) || encounteredIs2 ) )
                        adj_nums2Gpa = 0;
                    break;
                    
                case 3:
                    // With four semesters or cor_grade "40", semester gpny 3 goes into failure
                    // bucket f1 at half credit instead of into semester 3. It then shares f1 with
                    // 4x4 failure grades from gpny 1 and 2.
                    if ( semesters == 4 | cor_grade.equals( "40" ) )
                    {
                        adj_numf1Points += ( adj_totgp * ( credit / 2 ) );
                        adj_numf1Credits += credit / 2;
                        adj_numf1Gpa = adj_numf1Points / adj_numf1Credits;
                        
                        if ( mark.equals( "I" ) )
                            encounteredIf1 = true;
                        
                        if ( noGPAonI && ( lowf1.equals( "I" ) || encounteredIf1 ) )
                            adj_numf1Gpa = 0;
                    }
                    else
                    {
                        adj_nums3Points += ( adj_totgp * credit );
                        adj_nums3Credits += credit;
                        adj_nums3Gpa = adj_nums3Points / adj_nums3Credits;
                        
                        if ( mark.equals( "I" ) )
                            encounteredIs3 = true;
                        
                        if ( noGPAonI && ( lows3.equals( "I" ) || encounteredIs3 ) )
                            adj_nums3Gpa = 0;
                    }
                    break;
                    
                case 4:
                    adj_nums4Points += ( adj_totgp * credit );
                    adj_nums4Credits += credit;
                    adj_nums4Gpa = adj_nums4Points / adj_nums4Credits;
                    
                    if ( mark.equals( "I" ) )
                        encounteredIs4 = true;
                    
                    if ( noGPAonI && ( lows4.equals( "I" ) || encounteredIs4 ) )
                        adj_nums4Gpa = 0;
                    break;
            }
        }
            /****************/
            // Exam Gpa.
            /****************/
            
            /**********************************/
            // Handle Exams for 2x8
            /**********************************/
            if ( gradeRecType.equals( "E" ) && sched2x8 )
        {
                switch ( grdRecPrdInt )
            {
                // Exams are weighted by pWeight like periods. Only exams 1 and 2 exist for 2x8.
                case 1:
                    adj_nume1Points += ( adj_totgp * pWeight );
                    adj_nume1Credits += pWeight;
                    adj_nume1Gpa = adj_nume1Points / adj_nume1Credits;
                    
                    if ( mark.equals( "I" ) )
                        encounteredIe1 = true;
                    
                    if ( noGPAonI && ( lowe1.equals( "I" ) || encounteredIe1 ) )
                        adj_nume1Gpa = 0;
                    break;
                    
                case 2:
                    adj_nume2Points += ( adj_totgp * pWeight );
                    adj_nume2Credits += pWeight;
                    adj_nume2Gpa = adj_nume2Points / adj_nume2Credits;
                    
                    if ( mark.equals( "I" ) )
                        encounteredIe2 = true;
                    
                    if ( noGPAonI && ( lowe2.equals( "I" ) || encounteredIe2 ) )
                        adj_nume2Gpa = 0;
                    break;
            }
        }
            /********************************/
            // Handle Exams for 4x4 Schools
            /********************************/
            // Like the Period processing, check for exam period stored and
            // total in either adj_nume3 vs adj_nume1 ( depending )
            if ( gradeRecType.equals( "E" ) && sched4x4 )
        {
                switch ( gpny )
            {
                // Exam mapping here is: gpny 1 and 2 to e1 and e2, gpny 4 to e4, and gpny 6 also
                // to e2. gpny 3 goes to e1 or e3 depending on semesters and cor_grade, and gpny 5
                // changes nothing.
                case 1:
                    adj_nume1Points += ( adj_totgp * pWeight );
                    adj_nume1Credits += pWeight;
                    adj_nume1Gpa = adj_nume1Points / adj_nume1Credits;
                    
                    if ( mark.equals( "I" ) )
                        encounteredIe1 = true;
                    
                    if ( noGPAonI && ( lowe1.equals( "I" ) || encounteredIe1 ) )
                        adj_nume1Gpa = 0;
                    break;
                    
                case 2:
                    adj_nume2Points += ( adj_totgp * pWeight );
                    adj_nume2Credits += pWeight;
                    adj_nume2Gpa = adj_nume2Points / adj_nume2Credits;
                    
                    if ( mark.equals( "I" ) )
                        encounteredIe2 = true;
                    
                    if ( noGPAonI && ( lowe2.equals( "I" ) || encounteredIe2 ) )
                        adj_nume2Gpa = 0;
                    break;
                    
                case 4:
                    adj_nume4Points += ( adj_totgp * pWeight );
                    adj_nume4Credits += pWeight;
                    adj_nume4Gpa = adj_nume4Points / adj_nume4Credits;
                    
                    if ( mark.equals( "I" ) )
                        encounteredIe4 = true;
                    
                    if ( noGPAonI && ( lowe4.equals( "I" ) || encounteredIe4 ) )
                        adj_nume4Gpa = 0;
                    break;
                    
                // This shares e2 with gpny 2, so both exams combine into one average.
                case 6:
                    adj_nume2Points += ( adj_totgp * pWeight );
                    adj_nume2Credits += pWeight;
                    adj_nume2Gpa = adj_nume2Points / adj_nume2Credits;
                    
                    if ( mark.equals( "I" ) )
                        encounteredIe2 = true;
                    
                    if ( noGPAonI && ( lowe2.equals( "I" ) || encounteredIe2 ) )
                        adj_nume2Gpa = 0;
                    break;
                    
                case 3:
                    // The single bar evaluates cor_grade even when semesters is 4, so cor_grade
                    // must be non-null here.
                    if ( semesters == 4 | cor_grade.equals( "40" ) )
                    // This is a semester 1 exam
                    {
                        adj_nume1Points += ( adj_totgp * pWeight );
                        adj_nume1Credits += pWeight;
                        adj_nume1Gpa = adj_nume1Points / adj_nume1Credits;
                        
                        if ( mark.equals( "I" ) )
                            encounteredIe1 = true;
                        
                        if ( noGPAonI && ( lowe1.equals( "I" ) || encounteredIe1 ) )
                            adj_nume1Gpa = 0;
                    }
                    else
                    {
                        // This is a semester 3 exam
                        adj_nume3Points += ( adj_totgp * pWeight );
                        adj_nume3Credits += pWeight;
                        adj_nume3Gpa = adj_nume3Points / adj_nume3Credits;
                        
                        if ( mark.equals( "I" ) )
                            encounteredIe3 = true;
                        
                        if ( noGPAonI && ( lowe3.equals( "I" ) || encounteredIe3 ) )
                            adj_nume3Gpa = 0;
                    }
                    break;
            }
        }
            
            // Fails
            
            /**********************************/
            // Handle Failures for 2x8 Schools
            /**********************************/
            if ( gradeRecType.equals( "F" ) && sched2x8 )
        {
                // Only period 1 is counted.
                switch ( grdRecPrdInt )
            {
                // Failure grades are weighted by full credit, not pWeight.
                case 1:
                    adj_numf1Points += ( adj_totgp * credit );
                    adj_numf1Credits += credit;
                    adj_numf1Gpa = adj_numf1Points / adj_numf1Credits;
                    
                    if ( mark.equals( "I" ) )
                        encounteredIf1 = true;
                    
                    if ( noGPAonI && ( lowf1.equals( "I" ) || encounteredIf1 ) )
                        adj_numf1Gpa = 0;
                    break;
            }
        }
            /**********************************/
            // Handle Failures for 4x4 Schools
            /**********************************/
            if ( gradeRecType.equals( "F" ) && sched4x4 )
        {
                switch ( gpny )
            {
                // With four semesters or cor_grade "40", f1 also receives semester gpny 3 at half
                // credit, so f1 can mix failure and semester grades.
                case 1:
                case 2:
                    // gpny 1 and 2 go into f1
                    adj_numf1Points += ( adj_totgp * credit );
                    adj_numf1Credits += credit;
                    adj_numf1Gpa = adj_numf1Points / adj_numf1Credits;
                    
                    if ( mark.equals( "I" ) )
                        encounteredIf1 = true;
                    
                    if ( noGPAonI && ( lowf1.equals( "I" ) || encounteredIf1 ) )
                        adj_numf1Gpa = 0;
                    break;
                    
                case 3:
                case 4:
                case 5:
                case 6:
                    // gpny 3 to 6 go into f2
                    adj_numf2Points += ( adj_totgp * credit );
                    adj_numf2Credits += credit;
                    adj_numf2Gpa = adj_numf2Points / adj_numf2Credits;
                    
                    if ( mark.equals( "I" ) )
                        encounteredIf2 = true;
                    
                    if ( noGPAonI && ( lowf2.equals( "I" ) || encounteredIf2 ) )
                        adj_numf2Gpa = 0;
                    break;
            }
        }
    }

	// Basic alpha GPA calculation
	private void calcBasicAlpha(secAdd sa) {
		// Parsed before any skip check, so a null or non-numeric gradeRecPeriod throws
		// NumberFormatException even for a mark that would be skipped, and even when only a
		// gpny-keyed block would use it.
		int grdRecPrdInt = Integer.parseInt(gradeRecPeriod);

		// Marks compare as strings, so a mark sorting after "F" (such as "G", "F+" or any
		// lowercase mark) is dropped, except "I". Marks sorting before it, such as "A+", "B-" or
		// digits, pass.
		if (mark.compareTo("F") > 0 && !mark.equals("I")) {
			return;
		}

		// if final mark is an I and we shouldn't include it in the gpa, skip
		if (mark.equals("I") && !includeIinGPA && !noGPAonI) {
			return;
		}
		
		if(omitCourse & omitNHonor) return; // skip when both omission options are set
		
		// if the course is non-credit bearing, skip
		if (credit <= 0) {
			return;
		}
		
		// These blocks are separate ifs, not else-ifs. If several schedule flags are set at once,
		// one P course is added once per matching block. gradeRecType must be non-null here, since
		// equals is called on it.
		if (gradeRecType.equals("P") && sched2x8) {
			switch (grdRecPrdInt) { 
			case 1:
				// Running weighted average: points 6.0 over credits 2.0, plus alpqp 3.0 at pWeight
				// 1.0, gives 9.0 / 3.0 = 3.0. P and E totals weigh by pWeight, S and F by credit,
				// so the credit check above bounds only the credit-based totals. Float division
				// does not throw; a zero total yields NaN or Infinity.
				alpp1Points += (alpqp * pWeight);
				alpp1Credits += pWeight;
				alpp1Gpa = alpp1Points / alpp1Credits;
				if (mark.equals("I")) encounteredIp1 = true;
				if (noGPAonI && ((lowp1.equals("I")) || (encounteredIp1))) { alpp1Gpa = 0; }
				break;
			case 2:
				alpp2Points += (alpqp * pWeight);
				alpp2Credits += pWeight;
				alpp2Gpa = alpp2Points / alpp2Credits;
				if (mark.equals("I")) encounteredIp2 = true;
				if (noGPAonI && ((lowp2.equals("I")) || (encounteredIp2))) { alpp2Gpa = 0; }

				break;	
			case 3:		
				alpp3Points += (alpqp * pWeight);
				alpp3Credits += pWeight;
				alpp3Gpa = alpp3Points / alpp3Credits;
				if (mark.equals("I")) encounteredIp3 = true;
				if (noGPAonI && ((lowp3.equals("I")) || (encounteredIp3))) { alpp3Gpa = 0; }
				break;		
			case 4:
				alpp4Points += (alpqp * pWeight);
				alpp4Credits += pWeight;
				alpp4Gpa = alpp4Points / alpp4Credits;
				if (mark.equals("I")) encounteredIp4 = true;
				if (noGPAonI && ((lowp4.equals("I")) || (encounteredIp4))) { alpp4Gpa = 0; }

				break;
			case 5:
				alpp5Points += (alpqp * pWeight);
				alpp5Credits += pWeight;
				alpp5Gpa = alpp5Points / alpp5Credits;
				if (mark.equals("I")) encounteredIp5 = true;
				if (noGPAonI && ((lowp5.equals("I")) || (encounteredIp5))) { alpp5Gpa = 0; }

				break;
			case 6:
				alpp6Points += (alpqp * pWeight);
				alpp6Credits += pWeight;
				alpp6Gpa = alpp6Points / alpp6Credits;
				if (mark.equals("I")) encounteredIp6 = true;
				if (noGPAonI && ((lowp6.equals("I")) || (encounteredIp6))) { alpp6Gpa = 0; }

				break;

				}
			}


		// With semesters == 4, periods 1, 2, 4 and 5 land in buckets 2, 4, 6 and 8. Period 3 stays
		// in bucket 3, and 6 to 8 map to themselves. With any other semesters value, every period
		// maps to its own bucket.
		if (gradeRecType.equals("P") && isEight) {
			switch (grdRecPrdInt) {

			case 1:
				if (semesters == 4) {
					alpp2Points += (alpqp * pWeight);
					alpp2Credits += pWeight;
					alpp2Gpa = alpp2Points / alpp2Credits;
					if (mark.equals("I")) encounteredIp2 = true;
					if (noGPAonI && ((lowp2.equals("I")) || (encounteredIp2))) { alpp2Gpa = 0; }

				} else {
					alpp1Points += (alpqp * pWeight);
					alpp1Credits += pWeight;
					alpp1Gpa = alpp1Points / alpp1Credits;
					if (mark.equals("I")) encounteredIp1 = true;
					if (noGPAonI && ((lowp1.equals("I")) || (encounteredIp1))) { alpp1Gpa = 0; }

				}
				break;
			case 2:
				if (semesters == 4) {
					alpp4Points += (alpqp * pWeight);
					alpp4Credits += pWeight;
					alpp4Gpa = alpp4Points / alpp4Credits;
					if (mark.equals("I")) encounteredIp4 = true;
					if (noGPAonI && ((lowp4.equals("I")) || (encounteredIp4))) { alpp4Gpa = 0; }

				} else {
					alpp2Points += (alpqp * pWeight);
					alpp2Credits += pWeight;
					alpp2Gpa = alpp2Points / alpp2Credits;
					if (mark.equals("I")) encounteredIp2 = true;
					if (noGPAonI && ((lowp2.equals("I")) || (encounteredIp2))) { alpp2Gpa = 0; }

				}

				break;
			case 3:
				alpp3Points += (alpqp * pWeight);
				alpp3Credits += pWeight;
				alpp3Gpa = alpp3Points / alpp3Credits;
				if (mark.equals("I")) encounteredIp3 = true;
				if (noGPAonI && ((lowp3.equals("I")) || (encounteredIp3))) { alpp3Gpa = 0; }

				break;
			case 4:
				if (semesters == 4) {
					alpp6Points += (alpqp * pWeight);
					alpp6Credits += pWeight;
					alpp6Gpa = alpp6Points / alpp6Credits;
					if (mark.equals("I")) encounteredIp6 = true;
					if (noGPAonI && ((lowp6.equals("I")) || (encounteredIp6))) { alpp6Gpa = 0; }

				} else {
					alpp4Points += (alpqp * pWeight);
					alpp4Credits += pWeight;
					alpp4Gpa = alpp4Points / alpp4Credits;
					if (mark.equals("I")) encounteredIp4 = true;
					if (noGPAonI && ((lowp4.equals("I")) || (encounteredIp4))) { alpp4Gpa = 0; }

				}

				break;
			case 5:
				if (semesters == 4) {
					alpp8Points += (alpqp * pWeight);
					alpp8Credits += pWeight;
					alpp8Gpa = alpp8Points / alpp8Credits;
					if (mark.equals("I")) encounteredIp8 = true;
					if (noGPAonI && ((lowp8.equals("I")) || (encounteredIp8))) { alpp8Gpa = 0; }

				} else {
					alpp5Points += (alpqp * pWeight);
					alpp5Credits += pWeight;
					alpp5Gpa = alpp5Points / alpp5Credits;
					if (mark.equals("I")) encounteredIp5 = true;
					if (noGPAonI && ((lowp5.equals("I")) || (encounteredIp5))) { alpp5Gpa = 0; }

				}

				break;
			case 6:
				alpp6Points += (alpqp * pWeight);
				alpp6Credits += pWeight;
				alpp6Gpa = alpp6Points / alpp6Credits;
				if (mark.equals("I")) encounteredIp6 = true;
				if (noGPAonI && ((lowp6.equals("I")) || (encounteredIp6))) { alpp6Gpa = 0; }

				break;
			case 7:
				alpp7Points += (alpqp * pWeight);
				alpp7Credits += pWeight;
				alpp7Gpa = alpp7Points / alpp7Credits;
				if (mark.equals("I")) encounteredIp7 = true;
				if (noGPAonI && ((lowp7.equals("I")) || (encounteredIp7))) { alpp7Gpa = 0; }

				break;
			case 8:
				alpp8Points += (alpqp * pWeight);
				alpp8Credits += pWeight;
				alpp8Gpa = alpp8Points / alpp8Credits;
				if (mark.equals("I")) encounteredIp8 = true;
				if (noGPAonI && ((lowp8.equals("I")) || (encounteredIp8))) { alpp8Gpa = 0; }

				
			}
		}

		// No schedule test here: every period 1 to 8 maps to its own bucket whenever isTwo is set,
		// even alongside sched2x8.
		if (gradeRecType.equals("P") && isTwo) {
			switch (grdRecPrdInt) {

			case 1:
				alpp1Points += (alpqp * pWeight);
				alpp1Credits += pWeight;
				alpp1Gpa = alpp1Points / alpp1Credits;
				if (mark.equals("I")) encounteredIp1 = true;
				if (noGPAonI && ((lowp1.equals("I")) || (encounteredIp1))) { alpp1Gpa = 0; }

				break;
			case 2:
				alpp2Points += (alpqp * pWeight);
				alpp2Credits += pWeight;
				alpp2Gpa = alpp2Points / alpp2Credits;
				if (mark.equals("I")) encounteredIp2 = true;
				if (noGPAonI && ((lowp2.equals("I")) || (encounteredIp2))) { alpp2Gpa = 0; }

				break;
			case 3:
				alpp3Points += (alpqp * pWeight);
				alpp3Credits += pWeight;
				alpp3Gpa = alpp3Points / alpp3Credits;
				if (mark.equals("I")) encounteredIp3 = true;
				if (noGPAonI && ((lowp3.equals("I")) || (encounteredIp3))) { alpp3Gpa = 0; }

				break;
			case 4:
				alpp4Points += (alpqp * pWeight);
				alpp4Credits += pWeight;
				alpp4Gpa = alpp4Points / alpp4Credits;
				if (mark.equals("I")) encounteredIp4 = true;
				if (noGPAonI && ((lowp4.equals("I")) || (encounteredIp4))) { alpp4Gpa = 0; }

				break;
			case 5:
				alpp5Points += (alpqp * pWeight);
				alpp5Credits += pWeight;
				alpp5Gpa = alpp5Points / alpp5Credits;
				if (mark.equals("I")) encounteredIp5 = true;
				if (noGPAonI && ((lowp5.equals("I")) || (encounteredIp5))) { alpp5Gpa = 0; }

				break;
			case 6:
				alpp6Points += (alpqp * pWeight);
				alpp6Credits += pWeight;
				alpp6Gpa = alpp6Points / alpp6Credits;
				if (mark.equals("I")) encounteredIp6 = true;
				if (noGPAonI && ((lowp6.equals("I")) || (encounteredIp6))) { alpp6Gpa = 0; }

				break;
			case 7:
				alpp7Points += (alpqp * pWeight);
				alpp7Credits += pWeight;
				alpp7Gpa = alpp7Points / alpp7Credits;
				if (mark.equals("I")) encounteredIp7 = true;
				if (noGPAonI && ((lowp7.equals("I")) || (encounteredIp7))) { alpp7Gpa = 0; }

				break;
			case 8:
				alpp8Points += (alpqp * pWeight);
				alpp8Credits += pWeight;
				alpp8Gpa = alpp8Points / alpp8Credits;
				if (mark.equals("I")) encounteredIp8 = true;
				if (noGPAonI && ((lowp8.equals("I")) || (encounteredIp8))) { alpp8Gpa = 0; }

			}
		}

		// Keyed by gpny, not the grade record period. Period buckets: gpny 1 to p1, 2 to p2, 3 to
		// p3, 4 to p3 or p4, 5 to p4. Semester totals here take half the course credit: credit 1.0
		// and alpqp 3.0 add 1.5 points and 0.5 credits.
		if (gradeRecType.equals("P") && sched4x4 && isFour) {

			switch(gpny) {
			case 1:
				alpp1Points += (alpqp * pWeight);
				alpp1Credits += pWeight;
				alpp1Gpa = alpp1Points / alpp1Credits;
				if (mark.equals("I")) encounteredIp1 = true;
				if (noGPAonI && ((lowp1.equals("I")) || (encounteredIp1))) { alpp1Gpa = 0; }

				// The single | evaluates both sides, so cor_grade must be non-null whenever this
				// runs, even when semesters is 4.
				if (semesters == 4 | cor_grade.equals("40")) {
					alps1Points += (alpqp * (credit/2));
					alps1Credits += credit/2;
					alps1Gpa = alps1Points / alps1Credits;
					if (mark.equals("I")) encounteredIs1 = true;
					if (noGPAonI && ((lows1.equals("I")) || (encounteredIs1))) { alps1Gpa = 0; }

				} 
				break;

			case 2:
				alpp2Points += (alpqp * pWeight);
				alpp2Credits += pWeight;
				alpp2Gpa = alpp2Points / alpp2Credits;
				if (mark.equals("I")) encounteredIp2 = true;
				if (noGPAonI && ((lowp2.equals("I")) || (encounteredIp2))) { alpp2Gpa = 0; }

				if (semesters == 4 | cor_grade.equals("40")) {
					alps2Points += (alpqp * (credit/2));
					alps2Credits += credit/2;
					alps2Gpa = alps2Points / alps2Credits;
					if (mark.equals("I")) encounteredIs2 = true;
					if (noGPAonI && ((lows2.equals("I")) || (encounteredIs2))) { alps2Gpa = 0; }

				} 

				break;
			case 3:
				alpp3Points += (alpqp * pWeight);
				alpp3Credits += pWeight;
				alpp3Gpa = alpp3Points / alpp3Credits;
				if (mark.equals("I")) encounteredIp3 = true;
				if (noGPAonI && ((lowp3.equals("I")) || (encounteredIp3))) { alpp3Gpa = 0; }

				break;
			case 4:	
				if (semesters == 4 | cor_grade.equals("40")) {
					alpp3Points += (alpqp * pWeight);
					alpp3Credits += pWeight;
					alpp3Gpa = alpp3Points / alpp3Credits;
					if (mark.equals("I")) encounteredIp3 = true;
					if (noGPAonI && ((lowp3.equals("I")) || (encounteredIp3))) { alpp3Gpa = 0; }

					alps3Points += (alpqp * (credit/2));
					alps3Credits += credit/2;
					alps3Gpa = alps3Points / alps3Credits;
					if (mark.equals("I")) encounteredIs3 = true;
					if (noGPAonI && ((lows3.equals("I")) || (encounteredIs3))) { alps3Gpa = 0; }

				} else {
					alpp4Points += (alpqp * pWeight);
					alpp4Credits += pWeight;
					alpp4Gpa = alpp4Points / alpp4Credits;
					if (mark.equals("I")) encounteredIp4 = true;
					if (noGPAonI && ((lowp4.equals("I")) || (encounteredIp4))) { alpp4Gpa = 0; }

				}
				break;

			case 5:
				alpp4Points += (alpqp * pWeight);
				alpp4Credits += pWeight;
				alpp4Gpa = alpp4Points / alpp4Credits;
				if (mark.equals("I")) encounteredIp4 = true;
				if (noGPAonI && ((lowp4.equals("I")) || (encounteredIp4))) { alpp4Gpa = 0; }

				// gpny 5 always feeds semester 4, with no semesters or cor_grade test, unlike gpny
				// 1, 2 and 4.
				alps4Points += (alpqp * (credit/2));
				alps4Credits += credit/2;
				alps4Gpa = alps4Points / alps4Credits;
				if (mark.equals("I")) encounteredIs4 = true;
				if (noGPAonI && ((lows4.equals("I")) || (encounteredIs4))) { alps4Gpa = 0; }

			}

		} 

		// Only periods 1 and 2 count; any other period adds nothing to the S totals.
		if (gradeRecType.equals("S") && sched2x8) {
			switch (grdRecPrdInt) {
			case 1:
				alps1Points += (alpqp * credit);
				alps1Credits += credit;
				alps1Gpa = alps1Points / alps1Credits;
				if (mark.equals("I")) encounteredIs1 = true;
				if (noGPAonI && ((lows1.equals("I")) || (encounteredIs1))) { alps1Gpa = 0; }

				break;
			case 2:
				alps2Points += (alpqp * credit);
				alps2Credits += credit;
				alps2Gpa = alps2Points / alps2Credits;
				if (mark.equals("I")) encounteredIs2 = true;
				if (noGPAonI && ((lows2.equals("I")) || (encounteredIs2))) { alps2Gpa = 0; }

			}
		}

		// gpny 3 goes to semester 1 when semesters is 4 or cor_grade is "40", else to semester 3.
		// gpny 6 goes to semester 2. gpny 5 and any other value add nothing.
		if (gradeRecType.equals("S") && sched4x4) {
			switch (gpny) {
			case 1:
				alps1Points += (alpqp * credit);
				alps1Credits += credit;
				alps1Gpa = alps1Points / alps1Credits;
				if (mark.equals("I")) encounteredIs1 = true;
				if (noGPAonI && ((lows1.equals("I")) || (encounteredIs1))) { alps1Gpa = 0; }

				break;
			case 2: 
				alps2Points += (alpqp * credit);
				alps2Credits += credit;
				alps2Gpa = alps2Points / alps2Credits;
				if (mark.equals("I")) encounteredIs2 = true;
				if (noGPAonI && ((lows2.equals("I")) || (encounteredIs2))) { alps2Gpa = 0; }

				break;
			case 3: 
				if (semesters == 4 | cor_grade.equals("40")) {
					alps1Points += (alpqp * credit);
					alps1Credits += credit;
					alps1Gpa = alps1Points / alps1Credits;
					if (mark.equals("I")) encounteredIs1 = true;
					if (noGPAonI && ((lows1.equals("I")) || (encounteredIs1))) { alps1Gpa = 0; }
				} else {
					alps3Points += (alpqp * credit);
					alps3Credits += credit;
					alps3Gpa = alps3Points / alps3Credits;
					if (mark.equals("I")) encounteredIs3 = true;
					if (noGPAonI && ((lows3.equals("I")) || (encounteredIs3))) { alps3Gpa = 0; }
				}
				break;
			case 4: 
				alps4Points += (alpqp * credit);
				alps4Credits += credit;
				alps4Gpa = alps4Points / alps4Credits;
				if (mark.equals("I")) encounteredIs4 = true;
				if (noGPAonI && ((lows4.equals("I")) || (encounteredIs4))) { alps4Gpa = 0; }

				break;
			case 6: 
				alps2Points += (alpqp * credit);
				alps2Credits += credit;
				alps2Gpa = alps2Points / alps2Credits;
				if (mark.equals("I")) encounteredIs2 = true;
				if (noGPAonI && ((lows2.equals("I")) || (encounteredIs2))) { alps2Gpa = 0; }

				break;
			
			}
		}

		// Only periods 1 and 2 count; any other period adds nothing to the E totals.
		if (gradeRecType.equals("E") && sched2x8) {
			switch (grdRecPrdInt) {
			case 1:
				alpe1Points += (alpqp * pWeight);
				alpe1Credits += pWeight;
				alpe1Gpa = alpe1Points / alpe1Credits;
				if (mark.equals("I")) encounteredIe1 = true;
				if (noGPAonI && ((lowe1.equals("I")) || (encounteredIe1))) { alpe1Gpa = 0; }

				break;
			case 2:
				alpe2Points += (alpqp * pWeight);
				alpe2Credits += pWeight;
				alpe2Gpa = alpe2Points / alpe2Credits;
				if (mark.equals("I")) encounteredIe2 = true;
				if (noGPAonI && ((lowe2.equals("I")) || (encounteredIe2))) { alpe2Gpa = 0; }
			

			}
		}

		// Same gpny-to-bucket mapping as the S block above, but weighted by pWeight into the E
		// totals.
		if (gradeRecType.equals("E") && sched4x4) {
			switch (gpny) {
			case 1:
				alpe1Points += (alpqp * pWeight);
				alpe1Credits += pWeight;
				alpe1Gpa = alpe1Points / alpe1Credits;
				if (mark.equals("I")) encounteredIe1 = true;
				if (noGPAonI && ((lowe1.equals("I")) || (encounteredIe1))) { alpe1Gpa = 0; }

				break;
			case 2: 
				alpe2Points += (alpqp * pWeight);
				alpe2Credits += pWeight;
				alpe2Gpa = alpe2Points / alpe2Credits;
				if (mark.equals("I")) encounteredIe2 = true;
				if (noGPAonI && ((lowe2.equals("I")) || (encounteredIe2))) { alpe2Gpa = 0; }

				break;
			case 3: 
				if (semesters == 4 | cor_grade.equals("40")) {
					alpe1Points += (alpqp * pWeight);
					alpe1Credits += pWeight;
					alpe1Gpa = alpe1Points / alpe1Credits;
					if (mark.equals("I")) encounteredIe1 = true;
					if (noGPAonI && ((lowe1.equals("I")) || (encounteredIe1))) { alpe1Gpa = 0; }
				} else {
					alpe3Points += (alpqp * pWeight);
					alpe3Credits += pWeight;
					alpe3Gpa = alpe3Points / alpe3Credits;
					if (mark.equals("I")) encounteredIe3 = true;
					if (noGPAonI && ((lowe3.equals("I")) || (encounteredIe3))) { alpe3Gpa = 0; }
				}
				break;
			case 4: 
				alpe4Points += (alpqp * pWeight);
				alpe4Credits += pWeight;
				alpe4Gpa = alpe4Points / alpe4Credits;
				if (mark.equals("I")) encounteredIe4 = true;
				if (noGPAonI && ((lowe4.equals("I")) || (encounteredIe4))) { alpe4Gpa = 0; }

				break;
			case 6: 
				alpe2Points += (alpqp * pWeight);
				alpe2Credits += pWeight;
				alpe2Gpa = alpe2Points / alpe2Credits;
				if (mark.equals("I")) encounteredIe2 = true;
				if (noGPAonI && ((lowe2.equals("I")) || (encounteredIe2))) { alpe2Gpa = 0; }

				break;
		
			}
		}

		// Only period 1 counts; any other period adds nothing to the F totals.
		if (gradeRecType.equals("F") && sched2x8) {
			switch(grdRecPrdInt) {
			case 1: 
				alpf1Points += (alpqp * credit);
				alpf1Credits += credit;
				alpf1Gpa = alpf1Points / alpf1Credits;
				if (mark.equals("I")) encounteredIf1 = true;
				if (noGPAonI && ((lowf1.equals("I")) || (encounteredIf1))) { alpf1Gpa = 0; }
				

			}
		}

		// gpny 1 and 2 feed f1; 3 to 6 feed f2, except that gpny 3 adds nothing when cor_grade is
		// "40". cor_grade must be non-null when gpny is 3.
		if (gradeRecType.equals("F") && sched4x4) {
			switch(gpny) {
			case 1:
			case 2:
				alpf1Points += (alpqp * credit);
				alpf1Credits += credit;
				alpf1Gpa = alpf1Points / alpf1Credits;
				if (mark.equals("I")) encounteredIf1 = true;
				if (noGPAonI && ((lowf1.equals("I")) || (encounteredIf1))) { alpf1Gpa = 0; }

	
				break;
			case 3:
				if (cor_grade.equals("40")) {
					break;
				} else {
					alpf2Points += (alpqp * credit);
					alpf2Credits += credit;
					alpf2Gpa = alpf2Points / alpf2Credits;
					if (mark.equals("I")) encounteredIf2 = true;
					if (noGPAonI && ((lowf2.equals("I")) || (encounteredIf2))) { alpf2Gpa = 0; }

				}
				break;
			case 4:
			case 5:
			case 6:
				alpf2Points += (alpqp * credit);
				alpf2Credits += credit;
				alpf2Gpa = alpf2Points / alpf2Credits;
				if (mark.equals("I")) encounteredIf2 = true;
				if (noGPAonI && ((lowf2.equals("I")) || (encounteredIf2))) { alpf2Gpa = 0; }

				break;

			}
		}
	}

    // Adds the current course's adjusted alpha quality points and credits to the
    // matching period, semester, exam and final totals and recomputes their GPAs.
    private void calcAlphaAdjusted(secAdd sa) {
        // Parsed before any early return, so a non-numeric gradeRecPeriod throws
        // NumberFormatException even for marks that would be skipped. The 4x4 branches switch on
        // gpny instead, but the parse still has to succeed.
        int grdRecPrdInt = Integer.parseInt(gradeRecPeriod);

        // Marks ordering after "F" by String.compareTo are dropped, except "I". For example "A",
        // "B+" and "F" pass, while "F+", "P" and "W" return here.
        if (mark.compareTo("F") > 0 && mark.compareTo("I") != 0)
            return;
        // An incomplete counts only if one of the two flags is set. With includeIinGPA it is
        // averaged like any mark. With noGPAonI it is still added, but it zeroes the bucket's GPA
        // below.
        if (mark.equals("I") && !includeIinGPA && !noGPAonI)
            return;
        // Both flags must be set to skip. The non-short-circuit & has the same result here as &&
        // because both operands are plain booleans.
        if (omitCourse & omitNHonor)
            return;
        // Guards the S and F divisions, which add credit to the denominator. P and E add pWeight,
        // which is not checked here. If a bucket's credit total is still 0, the float division
        // gives NaN or infinity instead of throwing.
        if (credit <= 0)
            return;

        // gradeRecType defaults to null, so it must be set before this call, or equals throws
        // NullPointerException. The 2x8 P path only knows periods 1-6. Any other period adds
        // nothing here.
        if (gradeRecType.equals("P") && sched2x8) {
            switch (grdRecPrdInt) {
                case 1:
                    adj_alpp1Points += adj_alpqp * pWeight;
                    adj_alpp1Credits += pWeight;
                    // Running average rather than a per-course value. For example, qp 4 with
                    // weight 1 gives 4/1 = 4.0, and a second course with qp 2 and weight 1 gives
                    // 6/2 = 3.0.
                    adj_alpp1Gpa = adj_alpp1Points / adj_alpp1Credits;
                    if (mark.equals("I"))
                        encounteredIp1 = true;
                    // Zeroing happens after the average is stored. The points and credits keep
                    // accumulating, so the true average would reappear only if the flags allowed
                    // it.
                    if (noGPAonI && (lowp1.equals("I") || encounteredIp1))
                        adj_alpp1Gpa = 0;
                    break;
                case 2:
                    adj_alpp2Points += adj_alpqp * pWeight;
                    adj_alpp2Credits += pWeight;
                    adj_alpp2Gpa = adj_alpp2Points / adj_alpp2Credits;
                    if (mark.equals("I"))
                        encounteredIp2 = true;
                    if (noGPAonI && (lowp2.equals("I") || encounteredIp2))
                        adj_alpp2Gpa = 0;
                    break;
                case 3:
                    adj_alpp3Points += adj_alpqp * pWeight;
                    adj_alpp3Credits += pWeight;
                    adj_alpp3Gpa = adj_alpp3Points / adj_alpp3Credits;
                    if (mark.equals("I"))
                        encounteredIp3 = true;
                    if (noGPAonI && (lowp3.equals("I") || encounteredIp3))
                        adj_alpp3Gpa = 0;
                    break;
                case 4:
                    adj_alpp4Points += adj_alpqp * pWeight;
                    adj_alpp4Credits += pWeight;
                    adj_alpp4Gpa = adj_alpp4Points / adj_alpp4Credits;
                    if (mark.equals("I"))
                        encounteredIp4 = true;
                    if (noGPAonI && (lowp4.equals("I") || encounteredIp4))
                        adj_alpp4Gpa = 0;
                    break;
                case 5:
                    adj_alpp5Points += adj_alpqp * pWeight;
                    adj_alpp5Credits += pWeight;
                    adj_alpp5Gpa = adj_alpp5Points / adj_alpp5Credits;
                    if (mark.equals("I"))
                        encounteredIp5 = true;
                    if (noGPAonI && (lowp5.equals("I") || encounteredIp5))
                        adj_alpp5Gpa = 0;
                    break;
                case 6:
                    adj_alpp6Points += adj_alpqp * pWeight;
                    adj_alpp6Credits += pWeight;
                    adj_alpp6Gpa = adj_alpp6Points / adj_alpp6Credits;
                    if (mark.equals("I"))
                        encounteredIp6 = true;
                    if (noGPAonI && (lowp6.equals("I") || encounteredIp6))
                        adj_alpp6Gpa = 0;
                    break;
            }
        }
        if (gradeRecType.equals("P") && isEight) {
            switch (grdRecPrdInt) {
                case 1:
                    // When semesters is 4, recorded periods are remapped onto the eight-period
                    // grid: 1 goes to 2, 2 to 4, 4 to 6 and 5 to 8. Periods 3, 6, 7 and 8 go to
                    // their own buckets either way.
                    if (semesters == 4) {
                        adj_alpp2Points += adj_alpqp * pWeight;
                        adj_alpp2Credits += pWeight;
                        adj_alpp2Gpa = adj_alpp2Points / adj_alpp2Credits;
                        if (mark.equals("I"))
                            encounteredIp2 = true;
                        if (noGPAonI && (lowp2.equals("I") || encounteredIp2))
                            adj_alpp2Gpa = 0;
                    } else {
                        adj_alpp1Points += adj_alpqp * pWeight;
                        adj_alpp1Credits += pWeight;
                        adj_alpp1Gpa = adj_alpp1Points / adj_alpp1Credits;
                        if (mark.equals("I"))
                            encounteredIp1 = true;
                        if (noGPAonI && (lowp1.equals("I") || encounteredIp1))
                            adj_alpp1Gpa = 0;
                    }
                    break;
                case 2:
                    if (semesters == 4) {
                        adj_alpp4Points += adj_alpqp * pWeight;
                        adj_alpp4Credits += pWeight;
                        adj_alpp4Gpa = adj_alpp4Points / adj_alpp4Credits;
                        if (mark.equals("I"))
                            encounteredIp4 = true;
                        if (noGPAonI && (lowp4.equals("I") || encounteredIp4))
                            adj_alpp4Gpa = 0;
                    } else {
                        adj_alpp2Points += adj_alpqp * pWeight;
                        adj_alpp2Credits += pWeight;
                        adj_alpp2Gpa = adj_alpp2Points / adj_alpp2Credits;
                        if (mark.equals("I"))
                            encounteredIp2 = true;
                        if (noGPAonI && (lowp2.equals("I") || encounteredIp2))
                            adj_alpp2Gpa = 0;
                    }
                    break;
                case 3:
                    adj_alpp3Points += adj_alpqp * pWeight;
                    adj_alpp3Credits += pWeight;
                    adj_alpp3Gpa = adj_alpp3Points / adj_alpp3Credits;
                    if (mark.equals("I"))
                        encounteredIp3 = true;
                    if (noGPAonI && (lowp3.equals("I") || encounteredIp3))
                        adj_alpp3Gpa = 0;
                    break;
                case 4:
                    if (semesters == 4) {
                        adj_alpp6Points += adj_alpqp * pWeight;
                        adj_alpp6Credits += pWeight;
                        adj_alpp6Gpa = adj_alpp6Points / adj_alpp6Credits;
                        if (mark.equals("I"))
                            encounteredIp6 = true;
                        if (noGPAonI && (lowp6.equals("I") || encounteredIp6))
                            adj_alpp6Gpa = 0;
                    } else {
                        adj_alpp4Points += adj_alpqp * pWeight;
                        adj_alpp4Credits += pWeight;
                        adj_alpp4Gpa = adj_alpp4Points / adj_alpp4Credits;
                        if (mark.equals("I"))
                            encounteredIp4 = true;
                        if (noGPAonI && (lowp4.equals("I") || encounteredIp4))
                            adj_alpp4Gpa = 0;
                    }
                    break;
                case 5:
                    if (semesters == 4) {
                        adj_alpp8Points += adj_alpqp * pWeight;
                        adj_alpp8Credits += pWeight;
                        adj_alpp8Gpa = adj_alpp8Points / adj_alpp8Credits;
                        if (mark.equals("I"))
                            encounteredIp8 = true;
                        if (noGPAonI && (lowp8.equals("I") || encounteredIp8))
                            adj_alpp8Gpa = 0;
                    } else {
                        adj_alpp5Points += adj_alpqp * pWeight;
                        adj_alpp5Credits += pWeight;
                        adj_alpp5Gpa = adj_alpp5Points / adj_alpp5Credits;
                        if (mark.equals("I"))
                            encounteredIp5 = true;
                        if (noGPAonI && (lowp5.equals("I") || encounteredIp5))
                            adj_alpp5Gpa = 0;
                    }
                    break;
                case 6:
                    adj_alpp6Points += adj_alpqp * pWeight;
                    adj_alpp6Credits += pWeight;
                    adj_alpp6Gpa = adj_alpp6Points / adj_alpp6Credits;
                    if (mark.equals("I"))
                        encounteredIp6 = true;
                    if (noGPAonI && (lowp6.equals("I") || encounteredIp6))
                        adj_alpp6Gpa = 0;
                    break;
                case 7:
                    adj_alpp7Points += adj_alpqp * pWeight;
                    adj_alpp7Credits += pWeight;
                    adj_alpp7Gpa = adj_alpp7Points / adj_alpp7Credits;
                    if (mark.equals("I"))
                        encounteredIp7 = true;
                    if (noGPAonI && (lowp7.equals("I") || encounteredIp7))
                        adj_alpp7Gpa = 0;
                    break;
                case 8:
                    adj_alpp8Points += adj_alpqp * pWeight;
                    adj_alpp8Credits += pWeight;
                    adj_alpp8Gpa = adj_alpp8Points / adj_alpp8Credits;
                    if (mark.equals("I"))
                        encounteredIp8 = true;
                    if (noGPAonI && (lowp8.equals("I") || encounteredIp8))
                        adj_alpp8Gpa = 0;
                    break;
            }
        }
        if (gradeRecType.equals("P") && isEight) {
            switch (grdRecPrdInt) {
                case 1:
                    adj_alpp1Points += adj_alpqp * pWeight;
                    adj_alpp1Credits += pWeight;
                    adj_alpp1Gpa = adj_alpp1Points / adj_alpp1Credits;
                    if (mark.equals("I"))
                        encounteredIp1 = true;
                    if (noGPAonI && (lowp1.equals("I") || encounteredIp1))
                        adj_alpp1Gpa = 0;
                    break;
                case 2:
                    adj_alpp2Points += adj_alpqp * pWeight;
                    adj_alpp2Credits += pWeight;
                    adj_alpp2Gpa = adj_alpp2Points / adj_alpp2Credits;
                    if (mark.equals("I"))
                        encounteredIp2 = true;
                    if (noGPAonI && (lowp2.equals("I") || encounteredIp2))
                        adj_alpp2Gpa = 0;
                    break;
                case 3:
                    adj_alpp3Points += adj_alpqp * pWeight;
                    adj_alpp3Credits += pWeight;
                    adj_alpp3Gpa = adj_alpp3Points / adj_alpp3Credits;
                    if (mark.equals("I"))
                        encounteredIp3 = true;
                    if (noGPAonI && (lowp3.equals("I") || encounteredIp3))
                        adj_alpp3Gpa = 0;
                    break;
                case 4:
                    adj_alpp4Points += adj_alpqp * pWeight;
                    adj_alpp4Credits += pWeight;
                    adj_alpp4Gpa = adj_alpp4Points / adj_alpp4Credits;
                    if (mark.equals("I"))
                        encounteredIp4 = true;
                    if (noGPAonI && (lowp4.equals("I") || encounteredIp4))
                        adj_alpp4Gpa = 0;
                    break;
                case 5:
                    adj_alpp5Points += adj_alpqp * pWeight;
                    adj_alpp5Credits += pWeight;
                    adj_alpp5Gpa = adj_alpp5Points / adj_alpp5Credits;
                    if (mark.equals("I"))
                        encounteredIp5 = true;
                    if (noGPAonI && (lowp5.equals("I") || encounteredIp5))
                        adj_alpp5Gpa = 0;
                    break;
                case 6:
                    adj_alpp6Points += adj_alpqp * pWeight;
                    adj_alpp6Credits += pWeight;
                    adj_alpp6Gpa = adj_alpp6Points / adj_alpp6Credits;
                    if (mark.equals("I"))
                        encounteredIp6 = true;
                    if (noGPAonI && (lowp6.equals("I") || encounteredIp6))
                        adj_alpp6Gpa = 0;
                    break;
                case 7:
                    adj_alpp7Points += adj_alpqp * pWeight;
                    adj_alpp7Credits += pWeight;
                    adj_alpp7Gpa = adj_alpp7Points / adj_alpp7Credits;
                    if (mark.equals("I"))
                        encounteredIp7 = true;
                    if (noGPAonI && (lowp7.equals("I") || encounteredIp7))
                        adj_alpp7Gpa = 0;
                    break;
                case 8:
                    adj_alpp8Points += adj_alpqp * pWeight;
                    adj_alpp8Credits += pWeight;
                    adj_alpp8Gpa = adj_alpp8Points / adj_alpp8Credits;
                    if (mark.equals("I"))
                        encounteredIp8 = true;
                    if (noGPAonI && (lowp8.equals("I") || encounteredIp8))
                        adj_alpp8Gpa = 0;
                    break;
            }
        }
        // The four-block P path is keyed by gpny, not by the recorded period. Values outside 1-5
        // add nothing.
        if (gradeRecType.equals("P") && isFour) {
            switch (gpny) {
                case 1:
                    adj_alpp1Points += adj_alpqp * pWeight;
                    adj_alpp1Credits += pWeight;
                    adj_alpp1Gpa = adj_alpp1Points / adj_alpp1Credits;
                    if (mark.equals("I"))
                        encounteredIp1 = true;
                    if (noGPAonI && (lowp1.equals("I") || encounteredIp1))
                        adj_alpp1Gpa = 0;
                    // The | does not short-circuit, so cor_grade is read even when semesters is 4
                    // and must be non-null. When this holds, the course also counts toward the
                    // matching semester at half credit.
                    if (semesters == 4 | cor_grade.equals("40")) {
                        // Half credit for the semester share. For example, credit 1.0 and qp 3.0
                        // add 1.5 points and 0.5 credits to semester 1.
                        adj_alps1Points += adj_alpqp * (credit / 2);
                        adj_alps1Credits += credit / 2;
                        adj_alps1Gpa = adj_alps1Points / adj_alps1Credits;
                        if (mark.equals("I"))
                            encounteredIs1 = true;
                        if (noGPAonI && (lows1.equals("I") || encounteredIs1))
                            adj_alps1Gpa = 0;
                    }
                    break;
                case 2:
                    adj_alpp2Points += adj_alpqp * pWeight;
                    adj_alpp2Credits += pWeight;
                    adj_alpp2Gpa = adj_alpp2Points / adj_alpp2Credits;
                    if (mark.equals("I"))
                        encounteredIp2 = true;
                    if (noGPAonI && (lowp2.equals("I") || encounteredIp2))
                        adj_alpp2Gpa = 0;
                    if (semesters == 4 | cor_grade.equals("40")) {
                        adj_alps2Points += adj_alpqp * (credit / 2);
                        adj_alps2Credits += credit / 2;
                        adj_alps2Gpa = adj_alps2Points / adj_alps2Credits;
                        if (mark.equals("I"))
                            encounteredIs2 = true;
                        if (noGPAonI && (lows2.equals("I") || encounteredIs2))
                            adj_alps2Gpa = 0;
                    }
                    break;
                case 3:
                    adj_alpp3Points += adj_alpqp * pWeight;
                    adj_alpp3Credits += pWeight;
                    adj_alpp3Gpa = adj_alpp3Points / adj_alpp3Credits;
                    if (mark.equals("I"))
                        encounteredIp3 = true;
                    if (noGPAonI && (lowp3.equals("I") || encounteredIp3))
                        adj_alpp3Gpa = 0;
                    break;
                case 4:
                    // For gpny 4, a non-four-semester course lands in period 4 only. A
                    // four-semester course lands in period 3 plus semester 3 at half credit.
                    if (semesters != 4) {
                        adj_alpp4Points += adj_alpqp * pWeight;
                        adj_alpp4Credits += pWeight;
                        adj_alpp4Gpa = adj_alpp4Points / adj_alpp4Credits;
                        if (mark.equals("I"))
                            encounteredIp4 = true;
                        if (noGPAonI && (lowp4.equals("I") || encounteredIp4))
                            adj_alpp4Gpa = 0;
                    } else if (semesters == 4 | cor_grade.equals("40")) {
                        adj_alpp3Points += adj_alpqp * pWeight;
                        adj_alpp3Credits += pWeight;
                        adj_alpp3Gpa = adj_alpp3Points / adj_alpp3Credits;
                        if (mark.equals("I"))
                            encounteredIp3 = true;
                        if (noGPAonI && (lowp3.equals("I") || encounteredIp3))
                            adj_alpp3Gpa = 0;

                        adj_alps3Points += adj_alpqp * (credit / 2);
                        adj_alps3Credits += credit / 2;
                        adj_alps3Gpa = adj_alps3Points / adj_alps3Credits;
                        if (mark.equals("I"))
                            encounteredIs3 = true;
                        if (noGPAonI && (lows3.equals("I") || encounteredIs3))
                            adj_alps3Gpa = 0;
                    }
                    break;
                case 5:
                    // gpny 5 always feeds period 4 and semester 4, with no semester or cor_grade
                    // test.
                    adj_alpp4Points += adj_alpqp * pWeight;
                    adj_alpp4Credits += pWeight;
                    adj_alpp4Gpa = adj_alpp4Points / adj_alpp4Credits;
                    if (mark.equals("I"))
                        encounteredIp4 = true;
                    if (noGPAonI && (lowp4.equals("I") || encounteredIp4))
                        adj_alpp4Gpa = 0;

                    adj_alps4Points += adj_alpqp * (credit / 2);
                    adj_alps4Credits += credit / 2;
                    adj_alps4Gpa = adj_alps4Points / adj_alps4Credits;
                    if (mark.equals("I"))
                        encounteredIs4 = true;
                    if (noGPAonI && (lows4.equals("I") || encounteredIs4))
                        adj_alps4Gpa = 0;
                    break;
            }
        }

        // The 2x8 semester path weights by the full credit and handles only periods 1 and 2.
        if (gradeRecType.equals("S") && sched2x8) {
            switch (grdRecPrdInt) {
                case 1:
                    adj_alps1Points += adj_alpqp * credit;
                    adj_alps1Credits += credit;
                    adj_alps1Gpa = adj_alps1Points / adj_alps1Credits;
                    if (mark.equals("I"))
                        encounteredIs1 = true;
                    if (noGPAonI && (lows1.equals("I") || encounteredIs1))
                        adj_alps1Gpa = 0;
                    break;
                case 2:
                    adj_alps2Points += adj_alpqp * credit;
                    adj_alps2Credits += credit;
                    adj_alps2Gpa = adj_alps2Points / adj_alps2Credits;
                    if (mark.equals("I"))
                        encounteredIs2 = true;
                    if (noGPAonI && (lows2.equals("I") || encounteredIs2))
                        adj_alps2Gpa = 0;
                    break;
            }
        }
        // The four-block semester path is keyed by gpny. It weights by full credit except in the
        // case 3 redirect below.
        if (gradeRecType.equals("S") && sched4x4) {
            switch (gpny) {
                case 1:
                    adj_alps1Points += adj_alpqp * credit;
                    adj_alps1Credits += credit;
                    adj_alps1Gpa = adj_alps1Points / adj_alps1Credits;
                    if (mark.equals("I"))
                        encounteredIs1 = true;
                    if (noGPAonI && (lows1.equals("I") || encounteredIs1))
                        adj_alps1Gpa = 0;
                    break;
                case 2:
                    adj_alps2Points += adj_alpqp * credit;
                    adj_alps2Credits += credit;
                    adj_alps2Gpa = adj_alps2Points / adj_alps2Credits;
                    if (mark.equals("I"))
                        encounteredIs2 = true;
                    if (noGPAonI && (lows2.equals("I") || encounteredIs2))
                        adj_alps2Gpa = 0;
                    break;
                case 3:
                    // Under a four-semester count or cor_grade "40", gpny 3 goes to final 1 at
                    // half credit instead of semester 3 at full credit.
                    if (semesters == 4 | cor_grade.equals("40")) {
                        adj_alpf1Points += adj_alpqp * (credit / 2);
                        adj_alpf1Credits += credit / 2;
                        adj_alpf1Gpa = adj_alpf1Points / adj_alpf1Credits;
                        if (mark.equals("I"))
                            encounteredIf1 = true;
                        if (noGPAonI && (lowf1.equals("I") || encounteredIf1))
                            adj_alpf1Gpa = 0;
                    } else {
                        adj_alps3Points += adj_alpqp * credit;
                        adj_alps3Credits += credit;
                        adj_alps3Gpa = adj_alps3Points / adj_alps3Credits;
                        if (mark.equals("I"))
                            encounteredIs3 = true;
                        if (noGPAonI && (lows3.equals("I") || encounteredIs3))
                            adj_alps3Gpa = 0;
                    }
                    break;
                case 4:
                    adj_alps4Points += adj_alpqp * credit;
                    adj_alps4Credits += credit;
                    adj_alps4Gpa = adj_alps4Points / adj_alps4Credits;
                    if (mark.equals("I"))
                        encounteredIs4 = true;
                    if (noGPAonI && (lows4.equals("I") || encounteredIs4))
                        adj_alps4Gpa = 0;
                    break;
            }
        }

        // Exams are weighted by pWeight like periods, not by credit.
        if (gradeRecType.equals("E") && sched2x8) {
            switch (grdRecPrdInt) {
                case 1:
                    adj_alpe1Points += adj_alpqp * pWeight;
                    adj_alpe1Credits += pWeight;
                    adj_alpe1Gpa = adj_alpe1Points / adj_alpe1Credits;
                    if (mark.equals("I"))
                        encounteredIe1 = true;
                    if (noGPAonI && (lowe1.equals("I") || encounteredIe1))
                        adj_alpe1Gpa = 0;
                    break;
                case 2:
                    adj_alpe2Points += adj_alpqp * pWeight;
                    adj_alpe2Credits += pWeight;
                    adj_alpe2Gpa = adj_alpe2Points / adj_alpe2Credits;
                    if (mark.equals("I"))
                        encounteredIe2 = true;
                    if (noGPAonI && (lowe2.equals("I") || encounteredIe2))
                        adj_alpe2Gpa = 0;
                    break;
            }
        }
        // gpny 3 may redirect to exam 1, and gpny 6 maps to exam 2. gpny 5 has no case, so such an
        // exam record adds nothing.
        if (gradeRecType.equals("E") && sched4x4) {
            switch (gpny) {
                case 1:
                    adj_alpe1Points += adj_alpqp * pWeight;
                    adj_alpe1Credits += pWeight;
                    adj_alpe1Gpa = adj_alpe1Points / adj_alpe1Credits;
                    if (mark.equals("I"))
                        encounteredIe1 = true;
                    if (noGPAonI && (lowe1.equals("I") || encounteredIe1))
                        adj_alpe1Gpa = 0;
                    break;
                case 2:
                    adj_alpe2Points += adj_alpqp * pWeight;
                    adj_alpe2Credits += pWeight;
                    adj_alpe2Gpa = adj_alpe2Points / adj_alpe2Credits;
                    if (mark.equals("I"))
                        encounteredIe2 = true;
                    if (noGPAonI && (lowe2.equals("I") || encounteredIe2))
                        adj_alpe2Gpa = 0;
                    break;
                case 3:
                    if (semesters == 4 | cor_grade.equals("40")) {
                        adj_alpe1Points += adj_alpqp * pWeight;
                        adj_alpe1Credits += pWeight;
                        adj_alpe1Gpa = adj_alpe1Points / adj_alpe1Credits;
                        if (mark.equals("I"))
                            encounteredIe1 = true;
                        if (noGPAonI && (lowe1.equals("I") || encounteredIe1))
                            adj_alpe1Gpa = 0;
                    } else {
                        adj_alpe3Points += adj_alpqp * pWeight;
                        adj_alpe3Credits += pWeight;
                        adj_alpe3Gpa = adj_alpe3Points / adj_alpe3Credits;
                        if (mark.equals("I"))
                            encounteredIe3 = true;
                        if (noGPAonI && (lowe3.equals("I") || encounteredIe3))
                            adj_alpe3Gpa = 0;
                    }
                    break;
                case 4:
                    adj_alpe4Points += adj_alpqp * pWeight;
                    adj_alpe4Credits += pWeight;
                    adj_alpe4Gpa = adj_alpe4Points / adj_alpe4Credits;
                    if (mark.equals("I"))
                        encounteredIe4 = true;
                    if (noGPAonI && (lowe4.equals("I") || encounteredIe4))
                        adj_alpe4Gpa = 0;
                    break;
                case 6:
                    adj_alpe2Points += adj_alpqp * pWeight;
                    adj_alpe2Credits += pWeight;
                    adj_alpe2Gpa = adj_alpe2Points / adj_alpe2Credits;
                    if (mark.equals("I"))
                        encounteredIe2 = true;
                    if (noGPAonI && (lowe2.equals("I") || encounteredIe2))
                        adj_alpe2Gpa = 0;
                    break;
            }
        }

        // The 2x8 final path accepts only period 1. Other periods are ignored.
        if (gradeRecType.equals("F") && sched2x8) {
            switch (grdRecPrdInt) {
                case 1:
                    adj_alpf1Points += adj_alpqp * credit;
                    adj_alpf1Credits += credit;
                    adj_alpf1Gpa = adj_alpf1Points / adj_alpf1Credits;
                    if (mark.equals("I"))
                        encounteredIf1 = true;
                    if (noGPAonI && (lowf1.equals("I") || encounteredIf1))
                        adj_alpf1Gpa = 0;
                    break;
            }
        }
        // Finals are split by gpny: 1-2 go to final 1 and 3-6 go to final 2, each at full credit.
        if (gradeRecType.equals("F") && sched4x4) {
            switch (gpny) {
                case 1:
                case 2:
                    adj_alpf1Points += adj_alpqp * credit;
                    adj_alpf1Credits += credit;
                    adj_alpf1Gpa = adj_alpf1Points / adj_alpf1Credits;
                    if (mark.equals("I"))
                        encounteredIf1 = true;
                    if (noGPAonI && (lowf1.equals("I") || encounteredIf1))
                        adj_alpf1Gpa = 0;
                    break;
                case 3:
                case 4:
                case 5:
                case 6:
                    adj_alpf2Points += adj_alpqp * credit;
                    adj_alpf2Credits += credit;
                    adj_alpf2Gpa = adj_alpf2Points / adj_alpf2Credits;
                    if (mark.equals("I"))
                        encounteredIf2 = true;
                    if (noGPAonI && (lowf2.equals("I") || encounteredIf2))
                        adj_alpf2Gpa = 0;
                    break;
            }
        }


    }

    /**
     * Each comparison keeps whichever string sorts later under String.compareTo, so a field can
     * only move later, and the "lowest" is the value that sorts last. Every field read here must
     * be non-null, or compareTo throws a NullPointerException.
     */
    private void getLowSemesterDetail() {
        // Only one branch runs. If several flags are set, sched2x8 takes precedence, then isEight,
        // then isTwo.
        if (sched2x8) {
            // lowest for semester 1
            if (lows1d.compareTo(lowp1) < 0) {
                lows1d = lowp1;
            }
            if (lows1d.compareTo(lowp2) < 0) {
                lows1d = lowp2;
            }
            if (lows1d.compareTo(lowp3) < 0) {
                lows1d = lowp3;
            }
            if (lows1d.compareTo(lowe1) < 0) {
                lows1d = lowe1;
            }

            // lowest for semester 2
            if (lows2d.compareTo(lowp4) < 0) {
                lows2d = lowp4;
            }
            if (lows2d.compareTo(lowp5) < 0) {
                lows2d = lowp5;
            }
            if (lows2d.compareTo(lowp6) < 0) {
                lows2d = lowp6;
            }
            if (lows2d.compareTo(lowe2) < 0) {
                lows2d = lowe2;
            }

            // lows3d, lows4d not applicable
        }
        else if (isEight) {
            // lowest for semester 1
            if (lows1d.compareTo(lowp1) < 0) {
                lows1d = lowp1;
            }
            if (lows1d.compareTo(lowp2) < 0) {
                lows1d = lowp2;
            }
            if (lows1d.compareTo(lowe1) < 0) {
                lows1d = lowe1;
            }

            // lowest for semester 2
            if (lows2d.compareTo(lowp3) < 0) {
                lows2d = lowp3;
            }
            if (lows2d.compareTo(lowp4) < 0) {
                lows2d = lowp4;
            }
            if (lows2d.compareTo(lowe2) < 0) {
                lows2d = lowe2;
            }

            // In this schedule semester 3 draws on lowp5, lowp6 and lowe3. For example, if lows3d
            // is "B" and lowp6 is "D", lows3d becomes "D".
            if (lows3d.compareTo(lowp5) < 0) {
                lows3d = lowp5;
            }
            if (lows3d.compareTo(lowp6) < 0) {
                lows3d = lowp6;
            }
            if (lows3d.compareTo(lowe3) < 0) {
                lows3d = lowe3;
            }

            if (lows4d.compareTo(lowp7) < 0) {
                lows4d = lowp7;
            }
            if (lows4d.compareTo(lowp8) < 0) {
                lows4d = lowp8;
            }
            if (lows4d.compareTo(lowe4) < 0) {
                lows4d = lowe4;
            }
        }
        else if (isTwo) {
            // lowest for semester 1
            if (lows1d.compareTo(lowp1) < 0) {
                lows1d = lowp1;
            }
            if (lows1d.compareTo(lowp2) < 0) {
                lows1d = lowp2;
            }
            if (lows1d.compareTo(lowp3) < 0) {
                lows1d = lowp3;
            }
            if (lows1d.compareTo(lowp4) < 0) {
                lows1d = lowp4;
            }
            if (lows1d.compareTo(lowe1) < 0) {
                lows1d = lowe1;
            }

            if (lows2d.compareTo(lowp5) < 0) {
                lows2d = lowp5;
            }
            if (lows2d.compareTo(lowp6) < 0) {
                lows2d = lowp6;
            }
            if (lows2d.compareTo(lowp7) < 0) {
                lows2d = lowp7;
            }
            if (lows2d.compareTo(lowp8) < 0) {
                lows2d = lowp8;
            }
            if (lows2d.compareTo(lowe2) < 0) {
                lows2d = lowe2;
            }
        }
        else {
            // lowest for semester 1
            if (lows1d.compareTo(lowp1) < 0) {
                lows1d = lowp1;
            }
            if (lows1d.compareTo(lowe1) < 0) {
                lows1d = lowe1;
            }

            // lowest for semester 2
            if (lows2d.compareTo(lowp2) < 0) {
                lows2d = lowp2;
            }
            if (lows2d.compareTo(lowe2) < 0) {
                lows2d = lowe2;
            }

            if (lows3d.compareTo(lowp3) < 0) {
                lows3d = lowp3;
            }
            if (lows3d.compareTo(lowe3) < 0) {
                lows3d = lowe3;
            }

            if (lows4d.compareTo(lowp4) < 0) {
                lows4d = lowp4;
            }
            if (lows4d.compareTo(lowe4) < 0) {
                lows4d = lowe4;
            }
        }

        // The semester fields must be settled before this step, and the year fields before lowcd,
        // because each level reads the one below it.
        if (lows1d.compareTo(lowf1d) > 0) {
            lowf1d = lows1d;
        }
        if (lows2d.compareTo(lowf1d) > 0) {
            lowf1d = lows2d;
        }
        // lows3d and lows4d reach lowf2d only when sched4x4 is set, whichever branch ran above.
        // Otherwise lowf2d keeps its current value.
        if (sched4x4 && lows3d.compareTo(lowf2d) > 0) {
            lowf2d = lows3d;
        }
        if (sched4x4 && lows4d.compareTo(lowf2d) > 0) {
            lowf2d = lows4d;
        }


        // lows1 to lows4 are never set in this method, so they must already hold their semester
        // values when it is called.
        if (lows1.compareTo(lowf1s) > 0) {
            lowf1s = lows1;
        }
        if (lows2.compareTo(lowf1s) > 0) {
            lowf1s = lows2;
        }
        if (sched4x4 && lows3.compareTo(lowf2s) > 0) {
            lowf2s = lows3;
        }
        if (sched4x4 && lows4.compareTo(lowf2s) > 0) {
            lowf2s = lows4;
        }


        if (lowf1d.compareTo(lowcd) > 0) {
            lowcd = lowf1d;
        }
        if (lowf2d.compareTo(lowcd) > 0) {
            lowcd = lowf2d;
        }

        if (lowf1s.compareTo(lowcs) > 0) {
            lowcs = lowf1s;
        }
        if (lowf2s.compareTo(lowcs) > 0) {
            lowcs = lowf2s;
        }

        // lowcf draws only on lowf1 and lowf2, which this method reads but never changes.
        if (lowf1.compareTo(lowcf) > 0) {
            lowcf = lowf1;
        }
        if (lowf2.compareTo(lowcf) > 0) {
            lowcf = lowf2;
        }
    }

    /**************************************************************************/
    // Recalculates the numeric and adjusted GPA values from the stored
    // points and credits
    /**************************************************************************/

    private void getNumericSemesterDetail() {
        // All results go into fields and nothing is returned. A group is skipped when its credit
        // sum is zero or negative. This avoids dividing by zero, but it also leaves that GPA at
        // whatever it held before, so clearing credits and recomputing does not reset it.
        if ((nums1Credits + nums2Credits) > 0) {
            // The && short-circuit keeps the lows letters unread unless noGPAonI is set. With it
            // set, lows1 and lows2 must both be non-null here, even if only one of s1 and s2
            // carries credits.
            if (noGPAonI && (lows1.equals("I") || encounteredIs1 || lows2.equals("I") || encounteredIs2))    // grade is I (Incomplete) or other?
                numf1sGpa = 0;
            else
                numf1sGpa = (nums1Points + nums2Points) / (nums1Credits + nums2Credits);
        }

        if ((nums3Credits + nums4Credits) > 0) {
            if (noGPAonI && (lows3.equals("I") || encounteredIs3 || lows4.equals("I") || encounteredIs4))    // grade is I (Incomplete) or other?
                numf2sGpa = 0;
            else
                numf2sGpa = (nums3Points + nums4Points) / (nums3Credits + nums4Credits);
        }
        //--------------------------------------------------------------------------------------------
        if (isEight) {
            // First half: p1 to p4, e1 and e2
            if ((nump1Credits + nump2Credits + nump3Credits + nump4Credits + nume1Credits + nume2Credits) > 0) {
                if (noGPAonI &&
                        (lowp1.equals("I") || encounteredIp1 || lowp2.equals("I") || encounteredIp2 || lowp3.equals("I") || encounteredIp3 || lowp4.equals("I")
                                || encounteredIp4 || lowe1.equals("I") || encounteredIe1 || lowe2.equals("I") || encounteredIe2))    // grade is I (Incomplete) or other?
                    numf1dGpa = 0;
                else
                    numf1dGpa = (nump1Points + nump2Points + nump3Points + nump4Points + nume1Points + nume2Points) / (nump1Credits + nump2Credits +
                            nump3Credits + nump4Credits + nume1Credits + nume2Credits);
            }

            // Second half: p5 to p8, e3 and e4
            if ((nump5Credits + nump6Credits + nump7Credits + nump8Credits + nume3Credits + nume4Credits) > 0) {
                if (noGPAonI &&
                        (lowp5.equals("I") || encounteredIp5 || lowp6.equals("I") || encounteredIp6 || lowp7.equals("I") || encounteredIp7 || lowp8.equals("I")
                                || encounteredIp8 || lowe3.equals("I") || encounteredIe3 || lowe4.equals("I") || encounteredIe4))    // grade is I (Incomplete) or other?
                    numf2dGpa = 0;
                else
                    numf2dGpa = (nump5Points + nump6Points + nump7Points + nump8Points + nume3Points + nume4Points) / (nump5Credits + nump6Credits +
                            nump7Credits + nump8Credits + nume3Credits + nume4Credits);
            }
        }
        //--------------------------------------------------------------------------------------------
        if (isTwo) {
            // 4 periods x 2 semesters = 8
            // pair 1 for sem 1 periods 1 to 4
            // pair 2 for sem 2 periods 5 to 8

            if ((nump1Credits + nump2Credits + nump3Credits + nump4Credits + nume1Credits) > 0) {
                if (noGPAonI &&
                        (lowp1.equals("I") || encounteredIp1 || lowp2.equals("I") || encounteredIp2 || lowp3.equals("I") || encounteredIp3 || lowp4.equals("I")
                                || encounteredIp4 || lowe1.equals("I") || encounteredIe1))    // grade is I (Incomplete) or other?
                    numf1dGpa = 0;
                else
                    numf1dGpa = (nump1Points + nump2Points + nump3Points + nump4Points + nume1Points) / (nump1Credits + nump2Credits +
                            nump3Credits + nump4Credits + nume1Credits);
            }

            if ((nump5Credits + nump6Credits + nump7Credits + nump8Credits + nume2Credits) > 0) {
                if (noGPAonI &&
                        (lowp5.equals("I") || encounteredIp5 || lowp6.equals("I") || encounteredIp6 || lowp7.equals("I") || encounteredIp7 || lowp8.equals("I")
                                || encounteredIp8 || lowe2.equals("I") || encounteredIe2))    // grade is I (Incomplete) or other?
                    numf1dGpa = 0;
                else
                    numf1dGpa = (nump5Points + nump6Points + nump7Points + nump8Points + nume2Points)
                            / (nump5Credits + nump6Credits + nump7Credits + nump8Credits + nume2Credits);
            }
        } else {
            // sched4x4 groups p1,p2 with e1,e2 and p3,p4 with e3,e4. This layout reads only p1 to
            // p4 and e1 to e4.
            if (sched4x4) {
                if ((nump1Credits + nump2Credits + nume1Credits + nume2Credits) > 0) {
                    if (noGPAonI &&
                            (lowp1.equals("I") || encounteredIp1 || lowp2.equals("I") || encounteredIp2 || lowe1.equals("I") || encounteredIe1
                                    || lowe2.equals("I") || encounteredIe2))    // grade is I (Incomplete) or other?
                        numf1dGpa = 0;
                    else
                        numf1dGpa = (nump1Points + nump2Points + nume1Points + nume2Points)
                                / (nump1Credits + nump2Credits + nume1Credits + nume2Credits);
                }

                if ((nump3Credits + nump4Credits + nume3Credits + nume4Credits) > 0) {
                    if (noGPAonI &&
                            (lowp3.equals("I") || encounteredIp3 || lowp4.equals("I") || encounteredIp4 || lowe3.equals("I") || encounteredIe3
                                    || lowe4.equals("I") || encounteredIe4))    // grade is I (Incomplete) or other?
                        numf2dGpa = 0;
                    else
                        numf2dGpa = (nump3Points + nump4Points + nume3Points + nume4Points)
                                / (nump3Credits + nump4Credits + nume3Credits + nume4Credits);
                }
            } else {
                // Layout with none of the flags set: one combined ratio over p1 to p6 with e1 and
                // e2. numf2dGpa is not written on this path.
                if ((nump1Credits + nump2Credits + nump3Credits + nume1Credits + nump4Credits + nump5Credits + nump6Credits + nume2Credits) > 0) {
                    if (noGPAonI &&
                            (lowp1.equals("I") || encounteredIp1 || lowp2.equals("I") || encounteredIp2 || lowp3.equals("I") || encounteredIp3 || lowp4.equals("I") || encounteredIp4 || lowp5.equals("I") || encounteredIp5
                                    || lowp6.equals("I") || encounteredIp6 || lowe1.equals("I") || encounteredIe1 || lowe2.equals("I") || encounteredIe2))    // grade is I (Incomplete) or other?
                        numf1dGpa = 0;
                    else
                        numf1dGpa = (nump1Points + nump2Points + nump3Points + nume1Points + nump4Points + nump5Points + nump6Points + nume2Points) / (nump1Credits + nump2Credits + nump3Credits + nume1Credits + nump4Credits + nump5Credits + nump6Credits + nume2Credits);
                }
            }
        }
        //--------------------------------------------------------------------------------------------
        if (isEight) {
            // Four semesters of two periods and one e value each
            if ((nump1Credits + nump2Credits + nume1Credits) > 0) {
                // Under isEight each group here is two p slots plus one e slot: p1,p2,e1 /
                // p3,p4,e2 / p5,p6,e3 / p7,p8,e4. Example: p1 at 4.0 points over 1.0 credit, p2 at
                // 3.0 over 1.0, and e1 at 0 over 0 give 7.0 / 2.0 = 3.5. A slot with no credits
                // adds nothing to either sum, so it does not lower the average.
                if (noGPAonI && (lowp1.equals("I") || encounteredIp1 || lowe1.equals("I") || encounteredIe1 || lowp2.equals("I") || encounteredIp2))    // grade is I (Incomplete) or other?
                    nums1dGpa = 0;
                else
                    nums1dGpa = (nump1Points + nump2Points + nume1Points) / (nump1Credits + nump2Credits + nume1Credits);
            }

            if ((nump3Credits + nump4Credits + nume2Credits) > 0) {
                if (noGPAonI && (lowp3.equals("I") || encounteredIp3 || lowe2.equals("I") || encounteredIe2 || lowp4.equals("I") || encounteredIp4))    // grade is I (Incomplete) or other?
                    nums2dGpa = 0;
                else
                    nums2dGpa = (nump3Points + nump4Points + nume2Points) / (nump3Credits + nump4Credits + nume2Credits);
            }

            if ((nump5Credits + nump6Credits + nume3Credits) > 0) {
                if (noGPAonI && (lowp5.equals("I") || encounteredIp5 || lowe3.equals("I") || encounteredIe3 || lowp6.equals("I") || encounteredIp6))    // grade is I (Incomplete) or other?
                    nums3dGpa = 0;
                else
                    nums3dGpa = (nump5Points + nump6Points + nume3Points) / (nump5Credits + nump6Credits + nume3Credits);
            }

            if ((nump7Credits + nump8Credits + nume4Credits) > 0) {
                if (noGPAonI && (lowp7.equals("I") || encounteredIp7 || lowe4.equals("I") || encounteredIe4 || lowp8.equals("I") || encounteredIp8))    // grade is I (Incomplete) or other?
                    nums4dGpa = 0;
                else
                    nums4dGpa = (nump7Points + nump8Points + nume4Points) / (nump7Credits + nump8Credits + nume4Credits);
            }
        }
        // Under isTwo only the first two semester values are written: p1 to p4 with e1, and p5 to
        // p8 with e2. nums3dGpa and nums4dGpa keep their previous values.
        if (isTwo) {
            if ((nump1Credits + nump2Credits + nump3Credits + nump4Credits + nume1Credits) > 0) {
                if (noGPAonI && (lowp1.equals("I") || encounteredIp1 || lowp2.equals("I") || encounteredIp2 || lowp3.equals("I") || encounteredIp3 || lowp4.equals("I") || encounteredIp4 || lowe1.equals("I") || encounteredIe1))    // grade is I (Incomplete) or other?
                    nums1dGpa = 0;
                else
                    nums1dGpa = (nump1Points + nump2Points + nump3Points + nump4Points + nume1Points) / (nump1Credits + nump2Credits + nump3Credits + nump4Credits + nume1Credits);
            }

            if ((nump5Credits + nump6Credits + nump7Credits + nump8Credits + nume2Credits) > 0) {
                if (noGPAonI && (lowp5.equals("I") || encounteredIp5 || lowp6.equals("I") || encounteredIp6 || lowp7.equals("I") || encounteredIp7 || lowp8.equals("I") || encounteredIp8 || lowe2.equals("I") || encounteredIe2))    // grade is I (Incomplete) or other?
                    nums2dGpa = 0;
                else
                    nums2dGpa = (nump5Points + nump6Points + nump7Points + nump8Points + nume2Points) / (nump5Credits + nump6Credits + nump7Credits + nump8Credits + nume2Credits);
            }
        } else {
            // Each semester GPA here is one p slot and its matching e slot. For example, p1 at 6.0
            // points over 2.0 credits with e1 at 0 credits gives 3.0.
            if (sched4x4) {            // one period and one e value per semester
                if ((nump1Credits + nume1Credits) > 0) {
                    if (noGPAonI && (lowp1.equals("I") || encounteredIp1 || lowe1.equals("I") || encounteredIe1))    // grade is I (Incomplete) or other?
                        nums1dGpa = 0;
                    else
                        nums1dGpa = (nump1Points + nume1Points) / (nump1Credits + nume1Credits);
                }

                if ((nump2Credits + nume2Credits) > 0) {
                    if (noGPAonI && (lowp2.equals("I") || encounteredIp2 || lowe2.equals("I") || encounteredIe2))    // grade is I (Incomplete) or other?
                        nums2dGpa = 0;
                    else
                        nums2dGpa = (nump2Points + nume2Points) / (nump2Credits + nume2Credits);
                }

                if ((nump3Credits + nume3Credits) > 0) {
                    if (noGPAonI && (lowp3.equals("I") || encounteredIp3 || lowe3.equals("I") || encounteredIe3))    // grade is I (Incomplete) or other?
                        nums3dGpa = 0;
                    else
                        nums3dGpa = (nump3Points + nume3Points) / (nump3Credits + nume3Credits);
                }

                if ((nump4Credits + nume4Credits) > 0) {
                    if (noGPAonI && (lowp4.equals("I") || encounteredIp4 || lowe4.equals("I") || encounteredIe4))    // grade is I (Incomplete) or other?
                        nums4dGpa = 0;
                    else
                        nums4dGpa = (nump4Points + nume4Points) / (nump4Credits + nume4Credits);
                }
            } else
            {
                // Three p slots plus one e slot per semester: p1 to p3 with e1, and p4 to p6 with
                // e2. Only nums1dGpa and nums2dGpa change on this path.
                if ((nump1Credits + nump2Credits + nump3Credits + nume1Credits) > 0) {
                    if (noGPAonI && (lowp1.equals("I") || encounteredIp1 || lowp2.equals("I") || encounteredIp2 || lowp3.equals("I") || encounteredIp3 || lowe1.equals("I") || encounteredIe1))    // grade is I (Incomplete) or other?
                        nums1dGpa = 0;
                    else
                        nums1dGpa = (nump1Points + nump2Points + nump3Points + nume1Points) / (nump1Credits + nump2Credits + nump3Credits + nume1Credits);
                }

                if ((nump4Credits + nump5Credits + nump6Credits + nume2Credits) > 0) {
                    if (noGPAonI && (lowp4.equals("I") || encounteredIp4 || lowp5.equals("I") || encounteredIp5 || lowp6.equals("I") || encounteredIp6 || lowe2.equals("I") || encounteredIe2))    // grade is I (Incomplete) or other?
                        nums2dGpa = 0;
                    else
                        nums2dGpa = (nump4Points + nump5Points + nump6Points + nume2Points) / (nump4Credits + nump5Credits + nump6Credits + nume2Credits);
                }
            }
        }

        //------------------------------------------------------------------------ ADJUSTED ------------------------------------------------------------
        if ((adj_nums1Credits + adj_nums2Credits) > 0) {
            // The adjusted section repeats the plain groupings on the adj_ fields and keeps the
            // same rule: a zero or negative credit sum leaves the old value in place.
            if (noGPAonI && (lows1.equals("I") || encounteredIs1 || lows2.equals("I") || encounteredIs2))    // grade is I (Incomplete) or other?
                adj_numf1sGpa = 0;
            else
                adj_numf1sGpa = (adj_nums1Points + adj_nums2Points) / (adj_nums1Credits + adj_nums2Credits);
        }

        if ((adj_nums3Credits + adj_nums4Credits) > 0) {
            if (noGPAonI && (lows3.equals("I") || encounteredIs3 || lows4.equals("I") || encounteredIs4))    // grade is I (Incomplete) or other?
                adj_numf2sGpa = 0;
            else
                adj_numf2sGpa = (adj_nums3Points + adj_nums4Points) / (adj_nums3Credits + adj_nums4Credits);
        }
        //--------------------------------------------------------------------------------------------
        if (isEight) {
            // In the adjusted pass the isEight halves and the other layouts are alternatives. With
            // isEight set, adj_numf1dGpa and adj_numf2dGpa come only from this block.
            if ((adj_nump1Credits + adj_nump2Credits + adj_nump3Credits + adj_nump4Credits + adj_nume1Credits + adj_nume2Credits) > 0) {
                if (noGPAonI &&
                        (lowp1.equals("I") || encounteredIp1 || lowp2.equals("I") || encounteredIp2 || lowp3.equals("I") || encounteredIp3 || lowp4.equals("I")
                                || encounteredIp4 || lowe1.equals("I") || encounteredIe1 || lowe2.equals("I") || encounteredIe2))    // grade is I (Incomplete) or other?
                    adj_numf1dGpa = 0;
                else
                    adj_numf1dGpa =
                            (adj_nump1Points + adj_nump2Points + adj_nump3Points + adj_nump4Points + adj_nume1Points + adj_nume2Points) / (adj_nump1Credits + adj_nump2Credits + adj_nump3Credits + adj_nump4Credits + adj_nume1Credits + adj_nume2Credits);
            }

            if ((adj_nump5Credits + adj_nump6Credits + adj_nump7Credits + adj_nump8Credits + adj_nume3Credits + adj_nume4Credits) > 0) {
                if (noGPAonI &&
                        (lowp5.equals("I") || encounteredIp5 || lowp6.equals("I") || encounteredIp6 || lowp7.equals("I") || encounteredIp7 || lowp8.equals("I")
                                || encounteredIp8 || lowe3.equals("I") || encounteredIe3 || lowe4.equals("I") || encounteredIe4))    // grade is I (Incomplete) or other?
                    adj_numf2dGpa = 0;
                else
                    adj_numf2dGpa =
                            (adj_nump5Points + adj_nump6Points + adj_nump7Points + adj_nump8Points + adj_nume3Points + adj_nume4Points) / (adj_nump5Credits + adj_nump6Credits + adj_nump7Credits + adj_nump8Credits + adj_nume3Credits + adj_nume4Credits);
            }
        }
        //--------------------------------------------------------------------------------------------
        else
        {
            // e1 and e2 are included as well, and an "I" in any of the ten slots zeroes the
            // result. adj_numf2dGpa is not written under isTwo.
            if (isTwo) {        // one GPA over all eight periods
                if ((adj_nump1Credits + adj_nump2Credits + adj_nump3Credits + adj_nump4Credits + adj_nump5Credits + adj_nump6Credits + adj_nump7Credits + adj_nump8Credits + adj_nume1Credits + adj_nume2Credits) > 0) {
                    if (noGPAonI &&
                            (lowp1.equals("I") || encounteredIp1 || lowp2.equals("I") || encounteredIp2 || lowp3.equals("I") || encounteredIp3
                                    || lowp4.equals("I") || encounteredIp4 || lowp5.equals("I") || encounteredIp5 || lowp6.equals("I") || encounteredIp6 || lowp7.equals("I") || encounteredIp7 || lowp8.equals("I") || encounteredIp8
                                    || lowe1.equals("I") || encounteredIe1 || lowe2.equals("I") || encounteredIe2))    // grade is I (Incomplete) or other?
                        adj_numf1dGpa = 0;
                    else
                        adj_numf1dGpa =
                                (adj_nump1Points + adj_nump2Points + adj_nump3Points + adj_nump4Points + adj_nump5Points + adj_nump6Points + adj_nump7Points + adj_nump8Points + adj_nume1Points + adj_nume2Points) / (adj_nump1Credits + adj_nump2Credits + adj_nump3Credits + adj_nump4Credits + adj_nump5Credits + adj_nump6Credits + adj_nump7Credits + adj_nump8Credits + adj_nume1Credits + adj_nume2Credits);
                }
            } else
            {
                if (sched4x4) {
                    if ((adj_nump1Credits + adj_nump2Credits + adj_nume1Credits + adj_nume2Credits) > 0) {
                        if (noGPAonI && (lowp1.equals("I") || encounteredIp1 || lowp2.equals("I") || encounteredIp2 || lowe1.equals("I") || encounteredIe1 || lowe2.equals("I") || encounteredIe2))    // grade is I (Incomplete) or other?
                            adj_numf1dGpa = 0;
                        else
                            adj_numf1dGpa = (adj_nump1Points + adj_nump2Points + adj_nume1Points + adj_nume2Points) / (adj_nump1Credits + adj_nump2Credits + adj_nume1Credits + adj_nume2Credits);
                    }

                    if ((adj_nump3Credits + adj_nump4Credits + adj_nume3Credits + adj_nume4Credits) > 0) {
                        if (noGPAonI &&
                                (lowp3.equals("I") || encounteredIp3 || lowp4.equals("I") || encounteredIp4 || lowe3.equals("I") || encounteredIe3 || lowe4.equals("I") || encounteredIe4))    // grade is I (Incomplete) or other?
                            adj_numf2dGpa = 0;
                        else
                            adj_numf2dGpa = (adj_nump3Points + adj_nump4Points + adj_nume3Points + adj_nume4Points) / (adj_nump3Credits + adj_nump4Credits + adj_nume3Credits + adj_nume4Credits);
                    }
                } else {
                    // As in the plain pass, only adj_numf1dGpa is written here, over p1 to p6 with
                    // e1 and e2.
                    if ((adj_nump1Credits + adj_nump2Credits + adj_nump3Credits + adj_nume1Credits + adj_nump4Credits + adj_nump5Credits + adj_nump6Credits + adj_nume2Credits) > 0) {
                        if (noGPAonI &&
                                (lowp1.equals("I") || encounteredIp1 || lowp2.equals("I") || encounteredIp2 || lowp3.equals("I") || encounteredIp3 || lowp4.equals("I") || encounteredIp4 || lowp5.equals("I") || encounteredIp5
                                        || lowp6.equals("I") || encounteredIp6 || lowe1.equals("I") || encounteredIe1 || lowe2.equals("I") || encounteredIe2))    // grade is I (Incomplete) or other?
                            adj_numf1dGpa = 0;
                        else
                            adj_numf1dGpa = (adj_nump1Points + adj_nump2Points + adj_nump3Points + adj_nume1Points + adj_nump4Points + adj_nump5Points + adj_nump6Points + adj_nume2Points) / (adj_nump1Credits + adj_nump2Credits + adj_nump3Credits + adj_nume1Credits + adj_nump4Credits + adj_nump5Credits + adj_nump6Credits + adj_nume2Credits);
                    }
                }
            }
        }
        //--------------------------------------------------------------------------------------------
        if (isEight)
        {
            if ((adj_nump1Credits + adj_nump2Credits + adj_nume1Credits) > 0) {
                if (noGPAonI && (lowp1.equals("I") || encounteredIp1 || lowe1.equals("I") || encounteredIe1 || lowp2.equals("I") || encounteredIp2))    // grade is I (Incomplete) or other?
                    adj_nums1dGpa = 0;
                else
                    adj_nums1dGpa = (adj_nump1Points + adj_nump2Points + adj_nume1Points) / (adj_nump1Credits + adj_nump2Credits + adj_nume1Credits);
            }

            if ((adj_nump3Credits + adj_nump4Credits + adj_nume2Credits) > 0) {
                if (noGPAonI && (lowp3.equals("I") || encounteredIp3 || lowe2.equals("I") || encounteredIe2 || lowp4.equals("I") || encounteredIp4))    // grade is I (Incomplete) or other?
                    adj_nums2dGpa = 0;
                else
                    adj_nums2dGpa = (adj_nump3Points + adj_nump4Points + adj_nume2Points) / (adj_nump3Credits + adj_nump4Credits + adj_nume2Credits);
            }

            if ((adj_nump5Credits + adj_nump6Credits + adj_nume3Credits) > 0) {
                if (noGPAonI && (lowp5.equals("I") || encounteredIp5 || lowe3.equals("I") || encounteredIe3 || lowp6.equals("I") || encounteredIp6))    // grade is I (Incomplete) or other?
                    adj_nums3dGpa = 0;
                else
                    adj_nums3dGpa = (adj_nump5Points + adj_nump6Points + adj_nume3Points) / (adj_nump5Credits + adj_nump6Credits + adj_nume3Credits);
            }

            if ((adj_nump7Credits + adj_nump8Credits + adj_nume4Credits) > 0) {
                if (noGPAonI && (lowp7.equals("I") || encounteredIp7 || lowe4.equals("I") || encounteredIe4 || lowp8.equals("I") || encounteredIp8))    // grade is I (Incomplete) or other?
                    adj_nums4dGpa = 0;
                else
                    adj_nums4dGpa = (adj_nump7Points + adj_nump8Points + adj_nume4Points) / (adj_nump7Credits + adj_nump8Credits + adj_nume4Credits);
            }
        }
        //--------------------------------------------------------------------------------------------
        if (isTwo)
        {
            if ((adj_nump1Credits + adj_nump2Credits + adj_nump3Credits + adj_nump4Credits + adj_nume1Credits) > 0) {
                if (noGPAonI && (lowp1.equals("I") || encounteredIp1 || lowp2.equals("I") || encounteredIp2 || lowp3.equals("I") || encounteredIp3 || lowp4.equals("I") || encounteredIp4 || lowe1.equals("I") || encounteredIe1))    // grade is I (Incomplete) or other?
                    adj_nums1dGpa = 0;
                else
                    adj_nums1dGpa = (adj_nump1Points + adj_nump2Points + adj_nump3Points + adj_nump4Points + adj_nume1Points) / (adj_nump1Credits + adj_nump2Credits + adj_nump3Credits + adj_nump4Credits + adj_nume1Credits);
            }

            if ((adj_nump5Credits + adj_nump6Credits + adj_nump7Credits + adj_nump8Credits + adj_nume2Credits) > 0) {
                if (noGPAonI && (lowp5.equals("I") || encounteredIp5 || lowp6.equals("I") || encounteredIp6 || lowp7.equals("I") || encounteredIp7 || lowp8.equals("I") || encounteredIp8 || lowe2.equals("I") || encounteredIe2))    // grade is I (Incomplete) or other?
                    adj_nums2dGpa = 0;
                else
                    adj_nums2dGpa = (adj_nump5Points + adj_nump6Points + adj_nump7Points + adj_nump8Points + adj_nume2Points) / (adj_nump5Credits + adj_nump6Credits + adj_nump7Credits + adj_nump8Credits + adj_nume2Credits);
            }
        } else
        {
            if (sched4x4) {
                if ((adj_nump1Credits + adj_nume1Credits) > 0) {
                    if (noGPAonI && (lowp1.equals("I") || encounteredIp1 || lowe1.equals("I") || encounteredIe1))    // grade is I (Incomplete) or other?
                        adj_nums1dGpa = 0;
                    else
                        adj_nums1dGpa = (adj_nump1Points + adj_nume1Points) / (adj_nump1Credits + adj_nume1Credits);
                }

                if ((adj_nump2Credits + adj_nume2Credits) > 0) {
                    if (noGPAonI && (lowp2.equals("I") || encounteredIp2 || lowe2.equals("I") || encounteredIe2))    // grade is I (Incomplete) or other?
                        adj_nums2dGpa = 0;
                    else
                        adj_nums2dGpa = (adj_nump2Points + adj_nume2Points) / (adj_nump2Credits + adj_nume2Credits);
                }

                if ((adj_nump3Credits + adj_nume3Credits) > 0) {
                    if (noGPAonI && (lowp3.equals("I") || encounteredIp3 || lowe3.equals("I") || encounteredIe3))    // grade is I (Incomplete) or other?
                        adj_nums3dGpa = 0;
                    else
                        adj_nums3dGpa = (adj_nump3Points + adj_nume3Points) / (adj_nump3Credits + adj_nume3Credits);
                }

                if ((adj_nump4Credits + adj_nume4Credits) > 0) {
                    if (noGPAonI && (lowp4.equals("I") || encounteredIp4 || lowe4.equals("I") || encounteredIe4))    // grade is I (Incomplete) or other?
                        adj_nums4dGpa = 0;
                    else
                        adj_nums4dGpa = (adj_nump4Points + adj_nume4Points) / (adj_nump4Credits + adj_nume4Credits);
                }
            } else
            {
                if ((adj_nump1Credits + adj_nump2Credits + adj_nump3Credits + adj_nume1Credits) > 0) {
                    if (noGPAonI && (lowp1.equals("I") || encounteredIp1 || lowp2.equals("I") || encounteredIp2 || lowp3.equals("I") || encounteredIp3 || lowe1.equals("I") || encounteredIe1))    // grade is I (Incomplete) or other?
                        adj_nums1dGpa = 0;
                    else
                        adj_nums1dGpa = (adj_nump1Points + adj_nump2Points + adj_nump3Points + adj_nume1Points) / (adj_nump1Credits + adj_nump2Credits + adj_nump3Credits + adj_nume1Credits);
                }

                if ((adj_nump4Credits + adj_nump5Credits + adj_nump6Credits + adj_nume2Credits) > 0) {
                    if (noGPAonI && (lowp4.equals("I") || encounteredIp4 || lowp5.equals("I") || encounteredIp5 || lowp6.equals("I") || encounteredIp6 || lowe2.equals("I") || encounteredIe2))    // grade is I (Incomplete) or other?
                        adj_nums2dGpa = 0;
                    else
                        adj_nums2dGpa = (adj_nump4Points + adj_nump5Points + adj_nump6Points + adj_nume2Points) / (adj_nump4Credits + adj_nump5Credits + adj_nump6Credits + adj_nume2Credits);
                }
            }
        }
    }

	/**
	 * Fills every alphacoded average, unadjusted first and adjusted second, as total points
	 * divided by total credits over a group of periods. The schedule flags decide which periods
	 * form each group. The result is credit-weighted. For example, alps1Points 8 over alps1Credits
	 * 2 and alps2Points 6 over alps2Credits 3 give 14 / 5 = 2.8, not the mean of 4.0 and 2.0. A
	 * group whose credits total zero is skipped, so its field keeps whatever value it already
	 * held, because this method never resets them. With noGPAonI set, an "I" in any of the group's
	 * low grades or encountered flags makes that group's average 0.0 instead of the quotient.
	 */
	private void getAlphaSemesterDetail()
	{
		// compute alphacoded semester 1+2 grade average
		if ((alps1Credits + alps2Credits) > 0.0)
			if (noGPAonI
					&& (lows1.equals("I") || this.encounteredIs1 || (lows2.equals("I")) || this.encounteredIs2))
				this.alpf1sGpa = (float) .0;
			else
				alpf1sGpa = (alps1Points + alps2Points) / (alps1Credits + alps2Credits);

		// compute alphacoded semester 3+4 grade average
		if ((alps3Credits + alps4Credits) > 0.0)
			if (noGPAonI
					&& (lows3.equals("I") || this.encounteredIs3 || (lows4.equals("I")) || this.encounteredIs4))
				this.alpf2sGpa = (float) .0;
			else
				alpf2sGpa = (alps3Points + alps4Points) / (alps3Credits + alps4Credits);

		// compute alphacoded summer averages - 8 period
		if (this.isEight)
		{
			// Eight-period first summer average covers periods 1 to 4 plus extras 1 and 2. The >
			// 0.0 test keeps float 0 / 0 from storing NaN.
			if ((alpp1Credits + alpp2Credits + alpp3Credits + alpp4Credits + alpe1Credits + alpe2Credits) > 0.0)
				if (noGPAonI
						&& ((lowp1.equals("I")) || this.encounteredIp1 || (lowp2.equals("I")) || this.encounteredIp2
								|| (lowe1.equals("I")) || this.encounteredIe1 || (lowp3.equals("I"))
								|| this.encounteredIp3 || (lowp4.equals("I")) || this.encounteredIp4
								|| (lowe2.equals("I")) || this.encounteredIe2))
					this.alpf1dGpa = (float) .0;
				else
					alpf1dGpa = (alpp1Points + alpp2Points + alpp3Points + alpp4Points + alpe1Points + alpe2Points)
							/ (alpp1Credits + alpp2Credits + alpp3Credits + alpp4Credits + alpe1Credits + alpe2Credits);

			// Only the eight-period and 4x4 branches write alpf2dGpa. Under isTwo or the fallback
			// it keeps its prior value.
			if ((alpp5Credits + alpp6Credits + alpp7Credits + alpp8Credits + alpe3Credits + alpe4Credits) > 0.0)
				if (noGPAonI
						&& ((lowp5.equals("I")) || this.encounteredIp5 || (lowp6.equals("I")) || this.encounteredIp6
								|| (lowe3.equals("I")) || this.encounteredIe3 || (lowp7.equals("I"))
								|| this.encounteredIp7 || (lowp8.equals("I")) || this.encounteredIp8
								|| (lowe4.equals("I")) || this.encounteredIe4))
					this.alpf2dGpa = (float) .0;
				else
					alpf2dGpa = (alpp5Points + alpp6Points + alpp7Points + alpp8Points + alpe3Points + alpe4Points)
							/ (alpp5Credits + alpp6Credits + alpp7Credits + alpp8Credits + alpe3Credits + alpe4Credits);
		}
		else
		// compute alphacoded summer grade average 2 period
		if (this.isTwo)
		{
			// Two-period puts all eight periods and extras 1 and 2 into a single average. Extras 3
			// and 4 are not counted anywhere under isTwo.
			if ((alpp1Credits + alpp2Credits + alpp3Credits + alpp4Credits + alpp5Credits + alpp6Credits + alpp7Credits
					+ alpp8Credits + alpe1Credits + alpe2Credits) > 0.0)
				if (noGPAonI
						&& ((lowp1.equals("I")) || this.encounteredIp1 || (lowp2.equals("I")) || this.encounteredIp2
								|| (lowp3.equals("I")) || this.encounteredIp3 || (lowp4.equals("I"))
								|| this.encounteredIp4 || (lowp5.equals("I")) || this.encounteredIp5
								|| (lowp6.equals("I")) || this.encounteredIp6 || (lowp7.equals("I"))
								|| this.encounteredIp7 || (lowp8.equals("I")) || this.encounteredIp8
								|| (lowe1.equals("I")) || this.encounteredIe1 || (lowe2.equals("I"))
								|| this.encounteredIe2))
					this.alpf1dGpa = (float) .0;
				else
					alpf1dGpa = (alpp1Points + alpp2Points + alpp3Points + alpp4Points + alpp5Points + alpp6Points
							+ alpp7Points + alpp8Points + alpe1Points + alpe2Points)
							/ (alpp1Credits + alpp2Credits + alpp3Credits + alpp4Credits + alpp5Credits + alpp6Credits
									+ alpp7Credits + alpp8Credits + alpe1Credits + alpe2Credits);
		}
		else
		// compute alphacoded summer grade average 4 period
		{
		// This is reached only when isEight and isTwo are both false.
		if (this.sched4x4)
			{
			// Compute alphacoded first session summer grade average
			if ((alpp1Credits + alpp2Credits + alpe1Credits + alpe2Credits) > 0.0)
				if (noGPAonI
						&& ((lowp1.equals("I")) || this.encounteredIp1 || (lowe1.equals("I")) || this.encounteredIe1
								|| (lowp2.equals("I")) || this.encounteredIp2 || (lowe2.equals("I"))
								|| this.encounteredIe2))
					this.alpf1dGpa = (float) .0;
				else
					alpf1dGpa = (alpp1Points + alpp2Points + alpe1Points + alpe2Points)
							/ (alpp1Credits + alpp2Credits + alpe1Credits + alpe2Credits);
			// Compute alphacoded second session summer grade average
			if ((alpp3Credits + alpp4Credits + alpe3Credits + alpe4Credits) > 0.0)
				if (noGPAonI
						&& ((lowp3.equals("I")) || this.encounteredIp3 || (lowe3.equals("I")) || this.encounteredIe3
								|| (lowp4.equals("I")) || this.encounteredIp4 || (lowe4.equals("I"))
								|| this.encounteredIe4))
					this.alpf2dGpa = (float) .0;
				else
					alpf2dGpa = (alpp3Points + alpp4Points + alpe3Points + alpe4Points)
							/ (alpp3Credits + alpp4Credits + alpe3Credits + alpe4Credits);
			}
		else
			{
			// Fallback with no schedule flag set: one average over periods 1 to 6 and extras 1 and
			// 2. Periods 7 and 8 and extras 3 and 4 are ignored.
			if ((alpp1Credits + alpp2Credits + alpp3Credits + alpe1Credits + alpp4Credits + alpp5Credits + alpp6Credits
					+ alpe2Credits) > 0.0)
				if (noGPAonI
						&& ((lowp1.equals("I")) || this.encounteredIp1 || (lowp2.equals("I")) || this.encounteredIp2
								|| (lowp3.equals("I")) || this.encounteredIp3 || (lowp4.equals("I"))
								|| this.encounteredIp4 || (lowp5.equals("I")) || this.encounteredIp5
								|| (lowp6.equals("I")) || this.encounteredIp6 || (lowe1.equals("I"))
								|| this.encounteredIe1 || (lowe2.equals("I")) || this.encounteredIe2))
					this.alpf1dGpa = (float) .0;
				else
					alpf1dGpa = (alpp1Points + alpp2Points + alpp3Points + alpe1Points + alpp4Points + alpp5Points
							+ alpp6Points + alpe2Points) / (alpp1Credits + alpp2Credits + alpp3Credits + alpe1Credits
									+ alpp4Credits + alpp5Credits + alpp6Credits + alpe2Credits);
			}
		}

		// compute alphacoded summer period grades - 8 period system
		if (this.isEight)
		{
			// Eight-period per-session averages pair two periods with one extra each. For example,
			// alpp1Points 9 over alpp1Credits 3, with period 2 and extra 1 at zero credits, gives
			// 3.0.
			if ((alpp1Credits + alpp2Credits + alpe1Credits) > 0.0)
				if (noGPAonI && ((lowp1.equals("I")) || this.encounteredIp1 || (lowp2.equals("I"))
						|| this.encounteredIp2 || (lowe1.equals("I")) || this.encounteredIe1))
					this.alps1dGpa = (float) .0;
				else
					alps1dGpa = (alpp1Points + alpp2Points + alpe1Points) / (alpp1Credits + alpp2Credits + alpe1Credits);
			// Periods 3 and 4 with extra 2.
			if ((alpp3Credits + alpp4Credits + alpe2Credits) > 0.0)
				if (noGPAonI && ((lowp3.equals("I")) || this.encounteredIp3 || (lowp4.equals("I"))
						|| this.encounteredIp4 || (lowe2.equals("I")) || this.encounteredIe2))
					this.alps2dGpa = (float) .0;
				else
					alps2dGpa = (alpp3Points + alpp4Points + alpe2Points) / (alpp3Credits + alpp4Credits + alpe2Credits);
			// Periods 5 and 6 with extra 3.
			if ((alpp5Credits + alpp6Credits + alpe3Credits) > 0.0)
				if (noGPAonI && ((lowp5.equals("I")) || this.encounteredIp5 || (lowp6.equals("I"))
						|| this.encounteredIp6 || (lowe3.equals("I")) || this.encounteredIe3))
					this.alps3dGpa = (float) .0;
				else
					alps3dGpa = (alpp5Points + alpp6Points + alpe3Points) / (alpp5Credits + alpp6Credits + alpe3Credits);
			// Periods 7 and 8 with extra 4.
			if ((alpp7Credits + alpp8Credits + alpe4Credits) > 0.0)
				if (noGPAonI && ((lowp7.equals("I")) || this.encounteredIp7 || (lowp8.equals("I"))
						|| this.encounteredIp8 || (lowe4.equals("I")) || this.encounteredIe4))
					this.alps4dGpa = (float) .0;
				else
					alps4dGpa = (alpp7Points + alpp8Points + alpe4Points) / (alpp7Credits + alpp8Credits + alpe4Credits);
		}
		else
		// computed average grade for 1st and 2nd summer periods alphacoded 2 period
		if (this.isTwo)
		{
			// Two-period sets only the first two session averages, so alps3dGpa and alps4dGpa keep
			// their prior values.
			if ((alpp1Credits + alpp2Credits + alpp3Credits + alpp4Credits + alpe1Credits) > 0.0)
				if (noGPAonI
						&& ((lowp1.equals("I")) || this.encounteredIp1 || (lowp2.equals("I")) || this.encounteredIp2
								|| (lowp3.equals("I")) || this.encounteredIp3 || (lowp4.equals("I"))
								|| this.encounteredIp4 || (lowe1.equals("I")) || this.encounteredIe1))
					this.alps1dGpa = (float) .0;
				else
					alps1dGpa = (alpp1Points + alpp2Points + alpp3Points + alpp4Points + alpe1Points)
							/ (alpp1Credits + alpp2Credits + alpp3Credits + alpp4Credits + alpe1Credits);
			// Periods 5 to 8 with extra 2.
			if ((alpp5Credits + alpp6Credits + alpp7Credits + alpp8Credits + alpe2Credits) > 0.0)
				if (noGPAonI
						&& ((lowp5.equals("I")) || this.encounteredIp5 || (lowp6.equals("I")) || this.encounteredIp6
								|| (lowp7.equals("I")) || this.encounteredIp7 || (lowp8.equals("I"))
								|| this.encounteredIp8 || (lowe2.equals("I")) || this.encounteredIe2))
					this.alps2dGpa = (float) .0;
				else
					alps2dGpa = (alpp5Points + alpp6Points + alpp7Points + alpp8Points + alpe2Points)
							/ (alpp5Credits + alpp6Credits + alpp7Credits + alpp8Credits + alpe2Credits);
		}
		else
			// computed average grade for 1st 2nd 3rd 4th summer periods alphacoded 4 period
		if (this.sched4x4)
		{
			// Under 4x4 each session average uses exactly one period and the extra with the same
			// number.
			if ((alpp1Credits + alpe1Credits) > 0.0)
				if (noGPAonI && ((lowp1.equals("I")) || this.encounteredIp1 || (lowe1.equals("I")) || this.encounteredIe1))
					this.alps1dGpa = (float) .0;
				else
					alps1dGpa = (alpp1Points + alpe1Points) / (alpp1Credits + alpe1Credits);
			// Period 2 with extra 2.
			if ((alpp2Credits + alpe2Credits) > 0.0)
				if (noGPAonI && ((lowp2.equals("I")) || this.encounteredIp2 || (lowe2.equals("I")) || this.encounteredIe2))
					this.alps2dGpa = (float) .0;
				else
					alps2dGpa = (alpp2Points + alpe2Points) / (alpp2Credits + alpe2Credits);
			// Period 3 with extra 3.
			if ((alpp3Credits + alpe3Credits) > 0.0)
				if (noGPAonI && ((lowp3.equals("I")) || this.encounteredIp3 || (lowe3.equals("I")) || this.encounteredIe3))
					this.alps3dGpa = (float) .0;
				else
					alps3dGpa = (alpp3Points + alpe3Points) / (alpp3Credits + alpe3Credits);
			// Period 4 with extra 4.
			if ((alpp4Credits + alpe4Credits) > 0.0)
				if (noGPAonI && ((lowp4.equals("I")) || this.encounteredIp4 || (lowe4.equals("I")) || this.encounteredIe4))
					this.alps4dGpa = (float) .0;
				else
					alps4dGpa = (alpp4Points + alpe4Points) / (alpp4Credits + alpe4Credits);

		}
		else
		{
			// Fallback splits periods 1 to 3 with extra 1 and periods 4 to 6 with extra 2. Periods
			// 7 and 8 and extras 3 and 4 are not used.
			if ((alpp1Credits + alpp2Credits + alpp3Credits + alpe1Credits) > 0.0)
				if (noGPAonI
						&& ((lowp1.equals("I")) || this.encounteredIp1 || (lowp2.equals("I")) || this.encounteredIp2
								|| (lowp3.equals("I")) || this.encounteredIp3 || (lowe1.equals("I"))
								|| this.encounteredIe1))
					this.alps1dGpa = (float) .0;
				else
					alps1dGpa = (alpp1Points + alpp2Points + alpp3Points + alpe1Points)
							/ (alpp1Credits + alpp2Credits + alpp3Credits + alpe1Credits);
			// Periods 4 to 6 with extra 2.
			if ((alpp4Credits + alpp5Credits + alpp6Credits + alpe2Credits) > 0.0)
				if (noGPAonI
						&& ((lowp4.equals("I")) || this.encounteredIp4 || (lowp5.equals("I")) || this.encounteredIp5
								|| (lowp6.equals("I")) || this.encounteredIp6 || (lowe2.equals("I"))
								|| this.encounteredIe2))
					this.alps2dGpa = (float) .0;
				else
					alps2dGpa = (alpp4Points + alpp5Points + alpp6Points + alpe2Points)
							/ (alpp4Credits + alpp5Credits + alpp6Credits + alpe2Credits);

		}

		/******** ADJUSTED GPAs *************************************************************/

		// compute adjusted alphacoded semester 1+2 grade average
		if ((adj_alps1Credits + adj_alps2Credits) > 0.0)
			if (noGPAonI && (lows1.equals("I") || this.encounteredIs1 || lows2.equals("I") || this.encounteredIs2))
				this.adj_alpf1sGpa = (float) .0;
			else
				adj_alpf1sGpa = (adj_alps1Points + adj_alps2Points) / (adj_alps1Credits + adj_alps2Credits);

		// compute adjusted alphacoded semester 3+4 grade average
		if ((adj_alps3Credits + adj_alps4Credits) > 0.0)
			if (noGPAonI && (lows3.equals("I") || this.encounteredIs3 || lows4.equals("I") || this.encounteredIs4))
				this.adj_alpf2sGpa = (float) .0;
			else
				adj_alpf2sGpa = (adj_alps3Points + adj_alps4Points) / (adj_alps3Credits + adj_alps4Credits);

		// compute alphacoded summer grade average 8 period
		if (this.isEight)
		{
			// Computed alphacoded first summer period grade average - 8 period
			if ((adj_alpp1Credits + adj_alpp2Credits + adj_alpp3Credits + adj_alpp4Credits + adj_alpe1Credits
					+ adj_alpe2Credits) > 0.0)
				if (noGPAonI && (lowp1.equals("I") || this.encounteredIp1 || lowp2.equals("I") || this.encounteredIp2
						|| lowe1.equals("I") || this.encounteredIe1 || lowp3.equals("I") || this.encounteredIp3
						|| lowp4.equals("I") || this.encounteredIp4 || lowe2.equals("I") || this.encounteredIe2))
					this.adj_alpf1dGpa = (float) .0;
				else
					adj_alpf1dGpa = (adj_alpp1Points + adj_alpp2Points + adj_alpp3Points + adj_alpp4Points
							+ adj_alpe1Points + adj_alpe2Points) / (adj_alpp1Credits + adj_alpp2Credits
									+ adj_alpp3Credits + adj_alpp4Credits + adj_alpe1Credits + adj_alpe2Credits);

			// Computed alphacoded second summer period grade average - 8 period
			if ((adj_alpp5Credits + adj_alpp6Credits + adj_alpp7Credits + adj_alpp8Credits + adj_alpe3Credits
					+ adj_alpe4Credits) > 0.0)
				if (noGPAonI && (lowp5.equals("I") || this.encounteredIp5 || lowp6.equals("I") || this.encounteredIp6
						|| lowe3.equals("I") || this.encounteredIe3 || lowp7.equals("I") || this.encounteredIp7
						|| lowp8.equals("I") || this.encounteredIp8 || lowe4.equals("I") || this.encounteredIe4))
					this.adj_alpf2dGpa = (float) .0;
				else
					adj_alpf2dGpa = (adj_alpp5Points + adj_alpp6Points + adj_alpp7Points + adj_alpp8Points
							+ adj_alpe3Points + adj_alpe4Points) / (adj_alpp5Credits + adj_alpp6Credits
									+ adj_alpp7Credits + adj_alpp8Credits + adj_alpe3Credits + adj_alpe4Credits);
		}
		else
		// computed alphacoded summer grade average 2 period
		if (this.isTwo)
		{
			// The adjusted averages read the adj_ sums but the same low grade strings and
			// encountered flags as the unadjusted ones. An "I" therefore zeroes both the adjusted
			// and unadjusted figure for a group. The groupings match the unadjusted two-period
			// case.
			if ((adj_alpp1Credits + adj_alpp2Credits + adj_alpp3Credits + adj_alpp4Credits + adj_alpp5Credits
					+ adj_alpp6Credits + adj_alpp7Credits + adj_alpp8Credits + adj_alpe1Credits
					+ adj_alpe2Credits) > 0.0)
				if (noGPAonI && (lowp1.equals("I") || this.encounteredIp1 || lowp2.equals("I") || this.encounteredIp2
						|| lowp3.equals("I") || this.encounteredIp3 || lowp4.equals("I") || this.encounteredIp4
						|| lowp5.equals("I") || this.encounteredIp5 || lowp6.equals("I") || this.encounteredIp6
						|| lowp7.equals("I") || this.encounteredIp7 || lowp8.equals("I") || this.encounteredIp8
						|| lowe1.equals("I") || this.encounteredIe1 || lowe2.equals("I") || this.encounteredIe2))
					this.adj_alpf1dGpa = (float) .0;
				else
					adj_alpf1dGpa = (adj_alpp1Points + adj_alpp2Points + adj_alpp3Points + adj_alpp4Points
							+ adj_alpp5Points + adj_alpp6Points + adj_alpp7Points + adj_alpp8Points + adj_alpe1Points
							+ adj_alpe2Points) / (adj_alpp1Credits + adj_alpp2Credits + adj_alpp3Credits
									+ adj_alpp4Credits + adj_alpp5Credits + adj_alpp6Credits + adj_alpp7Credits
									+ adj_alpp8Credits + adj_alpe1Credits + adj_alpe2Credits);
		}
		else
		// computed alphacoded summer grade average 4 period
		{
		// Same precedence as the unadjusted block: reached only when isEight and isTwo are both
		// false.
		if (this.sched4x4)
			{
			// Computed alphacoded first summer period grade average - 4 period
			if ((adj_alpp1Credits + adj_alpp2Credits + adj_alpe1Credits + adj_alpe2Credits) > 0.0)
				if (noGPAonI
						&& (lowp1.equals("I") || this.encounteredIp1 || lowp2.equals("I") || this.encounteredIp2
								|| lowe1.equals("I") || this.encounteredIe1 || lowe2.equals("I") || this.encounteredIe2))
					this.adj_alpf1dGpa = (float) .0;
				else
					adj_alpf1dGpa = (adj_alpp1Points + adj_alpp2Points + adj_alpe1Points + adj_alpe2Points)
							/ (adj_alpp1Credits + adj_alpp2Credits + adj_alpe1Credits + adj_alpe2Credits);
			// Computed alphacoded second summer period grade average - 4 period
			if ((adj_alpp3Credits + adj_alpp4Credits + adj_alpe3Credits + adj_alpe4Credits) > 0.0)
				if (noGPAonI && (lowp3.equals("I") || this.encounteredIp3 || lowp4.equals("I") || this.encounteredIp4
						|| lowe3.equals("I") || this.encounteredIe3 || lowe4.equals("I") || this.encounteredIe4))
					this.adj_alpf2dGpa = (float) .0;
				else
					adj_alpf2dGpa = (adj_alpp3Points + adj_alpp4Points + adj_alpe3Points + adj_alpe4Points)
							/ (adj_alpp3Credits + adj_alpp4Credits + adj_alpe3Credits + adj_alpe4Credits);
			}
		else
			{
			// Same fallback grouping as the unadjusted one: periods 1 to 6 and extras 1 and 2.
			// adj_alpf2dGpa is not written here.
			if ((adj_alpp1Credits + adj_alpp2Credits + adj_alpp3Credits + adj_alpe1Credits + adj_alpp4Credits
					+ adj_alpp5Credits + adj_alpp6Credits + adj_alpe2Credits) > 0.0)
				if (noGPAonI && (lowp1.equals("I") || this.encounteredIp1 || lowp2.equals("I") || this.encounteredIp2
						|| lowp3.equals("I") || this.encounteredIp3 || lowp4.equals("I") || this.encounteredIp4
						|| lowp5.equals("I") || this.encounteredIp5 || lowp6.equals("I") || this.encounteredIp6
						|| lowe1.equals("I") || this.encounteredIe1 || lowe2.equals("I") || this.encounteredIe2))
					this.adj_alpf1dGpa = (float) .0;
				else
					adj_alpf1dGpa = (adj_alpp1Points + adj_alpp2Points + adj_alpp3Points + adj_alpe1Points
							+ adj_alpp4Points + adj_alpp5Points + adj_alpp6Points + adj_alpe2Points)
							/ (adj_alpp1Credits + adj_alpp2Credits + adj_alpp3Credits + adj_alpe1Credits
									+ adj_alpp4Credits + adj_alpp5Credits + adj_alpp6Credits + adj_alpe2Credits);

			}
		}

		// Compute 8 period summer adjusted average grades
		if (this.isEight)
		{
			// Adjusted eight-period sessions pair periods exactly as the unadjusted ones do.
			if ((adj_alpp1Credits + adj_alpp2Credits + adj_alpe1Credits) > 0.0)
				if (noGPAonI && (lowp1.equals("I") || this.encounteredIp1 || lowp2.equals("I") || this.encounteredIp2
						|| lowe1.equals("I") || this.encounteredIe1))
					this.adj_alps1dGpa = (float) .0;
				else
					adj_alps1dGpa = (adj_alpp1Points + adj_alpp2Points + adj_alpe1Points)
							/ (adj_alpp1Credits + adj_alpp2Credits + adj_alpe1Credits);
			// Periods 3 and 4 with extra 2.
			if ((adj_alpp3Credits + adj_alpp4Credits + adj_alpe2Credits) > 0.0)
				if (noGPAonI && (lowp3.equals("I") || this.encounteredIp3 || lowp4.equals("I") || this.encounteredIp4
						|| lowe2.equals("I") || this.encounteredIe2))
					this.adj_alps2dGpa = (float) .0;
				else
					adj_alps2dGpa = (adj_alpp3Points + adj_alpp4Points + adj_alpe2Points)
							/ (adj_alpp3Credits + adj_alpp4Credits + adj_alpe2Credits);
			// Periods 5 and 6 with extra 3.
			if ((adj_alpp5Credits + adj_alpp6Credits + adj_alpe3Credits) > 0.0)
				if (noGPAonI && (lowp5.equals("I") || this.encounteredIp5 || lowp6.equals("I") || this.encounteredIp6
						|| lowe3.equals("I") || this.encounteredIe3))
					this.adj_alps3dGpa = (float) .0;
				else
					adj_alps3dGpa = (adj_alpp5Points + adj_alpp6Points + adj_alpe3Points)
							/ (adj_alpp5Credits + adj_alpp6Credits + adj_alpe3Credits);
			// Periods 7 and 8 with extra 4.
			if ((adj_alpp7Credits + adj_alpp8Credits + adj_alpe4Credits) > 0.0)
				if (noGPAonI && (lowp7.equals("I") || this.encounteredIp7 || lowp8.equals("I") || this.encounteredIp8
						|| lowe4.equals("I") || this.encounteredIe4))
					this.adj_alps4dGpa = (float) .0;
				else
					adj_alps4dGpa = (adj_alpp7Points + adj_alpp8Points + adj_alpe4Points)
							/ (adj_alpp7Credits + adj_alpp8Credits + adj_alpe4Credits);
		}
		else
		// computed 2 period average grades 1st and 2nd summer session
		if (this.isTwo)
		{
			// Adjusted two-period sets only the first two session averages.
			if ((adj_alpp1Credits + adj_alpp2Credits + adj_alpp3Credits + adj_alpp4Credits + adj_alpe1Credits) > 0.0)
				if (noGPAonI && (lowp1.equals("I") || this.encounteredIp1 || lowp2.equals("I") || this.encounteredIp2
						|| lowp3.equals("I") || this.encounteredIp3 || lowp4.equals("I") || this.encounteredIp4
						|| lowe1.equals("I") || this.encounteredIe1))
					this.adj_alps1dGpa = (float) .0;
				else
					adj_alps1dGpa = (adj_alpp1Points + adj_alpp2Points + adj_alpp3Points + adj_alpp4Points
							+ adj_alpe1Points) / (adj_alpp1Credits + adj_alpp2Credits + adj_alpp3Credits
									+ adj_alpp4Credits + adj_alpe1Credits);
			// Periods 5 to 8 with extra 2.
			if ((adj_alpp5Credits + adj_alpp6Credits + adj_alpp7Credits + adj_alpp8Credits + adj_alpe2Credits) > 0.0)
				if (noGPAonI && (lowp5.equals("I") || this.encounteredIp5 || lowp6.equals("I") || this.encounteredIp6
						|| lowp7.equals("I") || this.encounteredIp7 || lowp8.equals("I") || this.encounteredIp8
						|| lowe2.equals("I") || this.encounteredIe2))
					this.adj_alps2dGpa = (float) .0;
				else
					adj_alps2dGpa = (adj_alpp5Points + adj_alpp6Points + adj_alpp7Points + adj_alpp8Points
							+ adj_alpe2Points) / (adj_alpp5Credits + adj_alpp6Credits + adj_alpp7Credits + adj_alpp8Credits
									+ adj_alpe2Credits);
		}
		else
		// computed 4 period average grades 1st 2nd 3rd 4th summer session
		if (this.sched4x4)
		{
			// Adjusted 4x4 uses one period and its matching extra per session.
			if ((adj_alpp1Credits + adj_alpe1Credits) > 0.0)
				if (noGPAonI && (lowp1.equals("I") || this.encounteredIp1 || lowe1.equals("I") || this.encounteredIe1))
					this.adj_alps1dGpa = (float) .0;
				else
					adj_alps1dGpa = (adj_alpp1Points + adj_alpe1Points) / (adj_alpp1Credits + adj_alpe1Credits);
			// Period 2 with extra 2.
			if ((adj_alpp2Credits + adj_alpe2Credits) > 0.0)
				if (noGPAonI && (lowp2.equals("I") || this.encounteredIp2 || lowe2.equals("I") || this.encounteredIe2))
					this.adj_alps2dGpa = (float) .0;
				else
					adj_alps2dGpa = (adj_alpp2Points + adj_alpe2Points) / (adj_alpp2Credits + adj_alpe2Credits);
			// Period 3 with extra 3.
			if ((adj_alpp3Credits + adj_alpe3Credits) > 0.0)
				if (noGPAonI && (lowp3.equals("I") || this.encounteredIp3 || lowe3.equals("I") || this.encounteredIe3))
					this.adj_alps3dGpa = (float) .0;
				else
					adj_alps3dGpa = (adj_alpp3Points + adj_alpe3Points) / (adj_alpp3Credits + adj_alpe3Credits);
			// Period 4 with extra 4.
			if ((adj_alpp4Credits + adj_alpe4Credits) > 0.0)
				if (noGPAonI && (lowp4.equals("I") || this.encounteredIp4 || lowe4.equals("I") || this.encounteredIe4))
					this.adj_alps4dGpa = (float) .0;
				else
					adj_alps4dGpa = (adj_alpp4Points + adj_alpe4Points) / (adj_alpp4Credits + adj_alpe4Credits);

		}
		else
		{
			// Adjusted fallback uses periods 1 to 3 with extra 1.
			if ((adj_alpp1Credits + adj_alpp2Credits + adj_alpp3Credits + adj_alpe1Credits) > 0.0)
				if (noGPAonI && (lowp1.equals("I") || this.encounteredIp1 || lowp2.equals("I") || this.encounteredIp2
						|| lowp3.equals("I") || this.encounteredIp3 || lowe1.equals("I") || this.encounteredIe1))
					this.adj_alps1dGpa = (float) .0;
				else
					adj_alps1dGpa = (adj_alpp1Points + adj_alpp2Points + adj_alpp3Points + adj_alpe1Points)
							/ (adj_alpp1Credits + adj_alpp2Credits + adj_alpp3Credits + adj_alpe1Credits);
			// Periods 4 to 6 with extra 2.
			if ((adj_alpp4Credits + adj_alpp5Credits + adj_alpp6Credits + adj_alpe2Credits) > 0.0)
				if (noGPAonI && (lowp4.equals("I") || this.encounteredIp4 || lowp5.equals("I") || this.encounteredIp5
						|| lowp6.equals("I") || this.encounteredIp6 || lowe2.equals("I") || this.encounteredIe2))
					this.adj_alps2dGpa = (float) .0;
				else
					adj_alps2dGpa = (adj_alpp4Points + adj_alpp5Points + adj_alpp6Points + adj_alpe2Points)
							/ (adj_alpp4Credits + adj_alpp5Credits + adj_alpp6Credits + adj_alpe2Credits);

		}
	}

    private void getCumulative(){
        if (sched2x8){
            alpcf = alpf1Gpa;
            alpcs = alpf1sGpa;
            alpcd = alpf1dGpa;

            adj_alpcf = adj_alpf1Gpa;
            adj_alpcs = adj_alpf1sGpa;
            adj_alpcd = adj_alpf1dGpa;

            numcf = numf1Gpa;
            numcs = numf1sGpa;
            numcd = numf1dGpa;

            adj_numcf = adj_numf1Gpa;
            adj_numcs = adj_numf1sGpa;
            adj_numcd = adj_numf1dGpa;
        }else{
            alpcf = (alpf1Points+alpf2Points)/(alpf1Credits+alpf2Credits);
            alpcs = (alps1Points+alps2Points+alps3Points+alps4Points)/(alps1Credits+alps2Credits+alps3Credits+alps4Credits);
            alpcd = (alpp1Points+alpe1Points+alpp2Points+alpe2Points+alpp3Points+alpe3Points+alpp4Points+alpe4Points+alpp5Points+alpp6Points+alpp7Points+alpp8Points)/
                    (alpp1Credits+alpe1Credits+alpp2Credits+alpe2Credits+alpp3Credits+alpe3Credits+alpp4Credits+alpe4Credits+alpp5Credits+alpp6Credits+alpp7Credits+alpp8Credits);

            adj_alpcf = (adj_alpf1Points+adj_alpf2Points)/(adj_alpf1Credits+adj_alpf2Credits);
            adj_alpcs = (adj_alps1Points+adj_alps2Points+adj_alps3Points+adj_alps4Points)/(adj_alps1Credits+adj_alps2Credits+adj_alps3Credits+adj_alps4Credits);
            adj_alpcd = (adj_alpp1Points+adj_alpe1Points+adj_alpp2Points+adj_alpe2Points+adj_alpp3Points+adj_alpe3Points+adj_alpp4Points+adj_alpe4Points+adj_alpp5Points+adj_alpp6Points+adj_alpp7Points+adj_alpp8Points)/
                    (adj_alpp1Credits+adj_alpe1Credits+adj_alpp2Credits+adj_alpe2Credits+adj_alpp3Credits+adj_alpe3Credits+adj_alpp4Credits+adj_alpe4Credits+adj_alpp5Credits+adj_alpp6Credits+adj_alpp7Credits+adj_alpp8Credits);

            numcf = (numf1Points+numf2Points)/(numf1Credits+numf2Credits);
            numcs = (nums1Points+nums2Points+nums3Points+nums4Points)/(nums1Credits+nums2Credits+nums3Credits+nums4Credits);
            numcd = (nump1Points+nume1Points+nump2Points+nume2Points+nump3Points+nume3Points+nump4Points+nume4Points+nump5Points+nump6Points+nump7Points+nump8Points)/
                    (nump1Credits+nume1Credits+nump2Credits+nume2Credits+nump3Credits+nume3Credits+nump4Credits+nume4Credits+nump5Credits+nump6Credits+nump7Credits+nump8Credits);

            adj_numcf = (adj_numf1Points+adj_numf2Points)/(adj_numf1Credits+adj_numf2Credits);
            adj_numcs = (adj_nums1Points+adj_nums2Points+adj_nums3Points+adj_nums4Points)/(adj_nums1Credits+adj_nums2Credits+adj_nums3Credits+adj_nums4Credits);
            adj_numcd = (adj_nump1Points+adj_nume1Points+adj_nump2Points+adj_nume2Points+adj_nump3Points+adj_nume3Points+adj_nump4Points+adj_nume4Points+adj_nump5Points+adj_nump6Points+adj_nump7Points+adj_nump8Points)/
                    (adj_nump1Credits+adj_nume1Credits+adj_nump2Credits+adj_nume2Credits+adj_nump3Credits+adj_nume3Credits+adj_nump4Credits+adj_nume4Credits+adj_nump5Credits+adj_nump6Credits+adj_nump7Credits+adj_nump8Credits);

        }
        /* zero credits give 0/0; report those averages as 0 */
        if (Float.isNaN(alpcf))
            alpcf = 0;
        if (Float.isNaN(alpcs))
            alpcs = 0;
        if (Float.isNaN(alpcd))
            alpcd= 0;       
         if (Float.isNaN(adj_alpcf))
            adj_alpcf= 0;
         if (Float.isNaN(adj_alpcs))
            adj_alpcs = 0;
         if (Float.isNaN(adj_alpcd))
            adj_alpcd = 0;          
         if (Float.isNaN(numcf))
            numcf = 0;
         if (Float.isNaN(numcs))
            numcs = 0;
         if (Float.isNaN(numcd))
            numcd = 0;
          if (Float.isNaN(adj_numcf))
            adj_numcf = 0;
          if (Float.isNaN(adj_numcs))
            adj_numcs = 0;
          if (Float.isNaN(adj_numcd))
            adj_numcd = 0;             
    }

    private void saveRecords(secAdd sa, PCLDataLink dlink){

        PreparedStatement pstmt = null;
        ResultSet rs = null;
        String saveString = "";

        try {
            pstmt = dlink.prepareStatement("SELECT recnum, gpsidno, gpyear, gpschool, gpdistrict FROM stugpa WHERE gpyear = ? AND gpdistrict = ? AND gpschool = ? AND gpsidno = ?", false);
            pstmt.setString(1, this.year);
            pstmt.setString(2, this.district);
            pstmt.setString(3, this.schoolNumber);
            pstmt.setString(4, this.sidno);

            rs = pstmt.executeQuery();
            rs.last();

            /**GPA TABLE*/
            if(!rs.last()){
              /*GPA record does not exist*/
              saveString = "INSERT INTO stugpa ("+getColumnList()+") VALUES ("+buildValueList(sa)+")";
            }else{
              /*GPA record exists*/
              String recnum = rs.getString("recnum");
              saveString = "UPDATE stugpa SET "+buildUpdateList(sa)+" WHERE recnum = "+recnum;
            }


        } catch (SQLException sqle) {
            miscLogFile.logStackTrace(sa.getUserName(),_Class(),sqle.getMessage(), sqle.getStackTrace());
            reportV.addElement("SQL Exception saveRecords() encountered an exception at query 1:"+sqle.getMessage() );

        } finally {
            if (rs != null) {
                try {
                    rs.close();
                    rs = null;
                }catch (Exception ex) {
                }
            }

            if (pstmt != null) {
                try {
                    pstmt.close();
                    pstmt = null;
                } catch (Exception ex) {
                }
            }
        }

        try {
            pstmt = dlink.prepareStatement(saveString, false);
            pstmt.executeUpdate();
        } catch (SQLException e) {
            miscLogFile.log(sa.getUserName(),_Class(),saveString);
            miscLogFile.logStackTrace(sa.getUserName(),_Class(),e.getMessage(), e.getStackTrace());
            reportV.addElement("SQL Exception saveRecords() encountered an exception at query 2:"+e.getMessage() );
        } finally {
            saveString = null;

            if (pstmt != null) {
                try {
                    pstmt.close();
                    pstmt = null;
                } catch (Exception ex) {
                }
            }
        }



    }

   private String getColumnList(){
        StringBuffer columnListBuffer = new StringBuffer();
        columnListBuffer.append("gpdistrict, gpschool,gpyear, gpsidno,gpgrade,gphometea,gpcurwho,gpcurrecdate,");
        columnListBuffer.append("gplowp1,gplowp2,gplowp3,gplowp4, gplowp5, gplowp6, gplowp7, gplowp8,");
        columnListBuffer.append("gplows1,gplows2,gplows3,gplows4,gplowe1,gplowe2,gplowe3,gplowe4,");
        columnListBuffer.append("gplows1d,gplows2d,gplowf1d,gplowf2d,gplowf1s,gplowf2s,gplowf1,gplowf2,");
        columnListBuffer.append("gplowcd,gplowcs,gplowcf,");

        columnListBuffer.append("gpgpaalpp1,gpgpaalpp2,gpgpaalpp3,gpgpaalpp4, gpgpaalpp5, gpgpaalpp6,");
        columnListBuffer.append("gpgpaalpp7, gpgpaalpp8,gpgpaalps1,gpgpaalps2,gpgpaalps3,gpgpaalps4,");
        columnListBuffer.append("gpgpaalpe1,gpgpaalpe2,gpgpaalpe3,gpgpaalpe4,gpgpaalps1d,gpgpaalps2d,");
        columnListBuffer.append("gpgpaalpf1d,gpgpaalpf2d,gpgpaalpf1s,gpgpaalpf2s,gpgpaalpf1f,gpgpaalpf2f,");

        columnListBuffer.append("gpgpanump1,gpgpanump2,gpgpanump3,gpgpanump4, gpgpanump5, gpgpanump6,");
        columnListBuffer.append("gpgpanump7, gpgpanump8,gpgpanums1,gpgpanums2,gpgpanums3,gpgpanums4,");
        columnListBuffer.append("gpgpanume1,gpgpanume2,gpgpanume3,gpgpanume4,gpgpanums1d,gpgpanums2d,");
        columnListBuffer.append("gpgpanumf1d,gpgpanumf2d,gpgpanumf1s,gpgpanumf2s,gpgpanumf1f,gpgpanumf2f,");



        columnListBuffer.append("gpgpaadjalpp1,gpgpaadjalpp2,gpgpaadjalpp3,gpgpaadjalpp4, gpgpaadjalpp5, ");
        columnListBuffer.append("gpgpaadjalpp6,gpgpaadjalpp7, gpgpaadjalpp8,gpgpaadjalps1,gpgpaadjalps2,");
        columnListBuffer.append("gpgpaadjalps3,gpgpaadjalps4,gpgpaadjalpe1,gpgpaadjalpe2,gpgpaadjalpe3,");
        columnListBuffer.append("gpgpaadjalpe4,gpgpaadjalps1d,gpgpaadjalps2d,gpgpaadjalpf1d,gpgpaadjalpf2d,");
        columnListBuffer.append("gpgpaadjalpf1s,gpgpaadjalpf2s,gpgpaadjalpf1f,gpgpaadjalpf2f,");



        columnListBuffer.append("gpgpaadjnump1,gpgpaadjnump2,gpgpaadjnump3,gpgpaadjnump4, gpgpaadjnump5, ");
        columnListBuffer.append("gpgpaadjnump6,gpgpaadjnump7, gpgpaadjnump8,gpgpaadjnums1,gpgpaadjnums2,");
        columnListBuffer.append("gpgpaadjnums3,gpgpaadjnums4,gpgpaadjnume1,gpgpaadjnume2,gpgpaadjnume3,");
        columnListBuffer.append("gpgpaadjnume4,gpgpaadjnums1d,gpgpaadjnums2d,gpgpaadjnumf1d,gpgpaadjnumf2d,");
        columnListBuffer.append("gpgpaadjnumf1s,gpgpaadjnumf2s,gpgpaadjnumf1f,gpgpaadjnumf2f,");



        columnListBuffer.append("gpgpaalpcf,gpgpaalpcs,gpgpaalpcd,gpgpaadjalpcf,gpgpaadjalpcs,gpgpaadjalpcd,");
        columnListBuffer.append("gpgpanumcf,gpgpanumcs,gpgpanumcd,gpgpaadjnumcf,gpgpaadjnumcs,gpgpaadjnumcd");
        return columnListBuffer.toString();
    }

    // Doubles single quotes so a value can sit inside a quoted SQL literal.
    private static String escapeSqlLiteral(String value) {
        // Null is returned unchanged; the caller's string concatenation then writes it as the text
        // null inside the quotes.
        if (value == null)
            return null;
        return value.replace("'", "''");
    }

    /**
     * Builds a comma-separated SQL value list. Position is the only link to a column, so the order
     * here must match the column list it is used with. Quoted text comes first, then unquoted
     * floats.
     */
    private String buildValueList(secAdd sa) {
        StringBuffer valueStringBuffer = new StringBuffer();
        // Each value is truncated before it is escaped, so a doubled quote is never cut in half.
        // Cutting "O''Neil" to 2 would leave "O'" and an unbalanced literal. The limits here are
        // 6, 6, 4, 9, 2, 25 and 25 characters.
        valueStringBuffer.append("'" + escapeSqlLiteral(StringUtil.truncate(district, 6)) + "', '" + escapeSqlLiteral(StringUtil.truncate(schoolNumber, 6))+ "', '");
        valueStringBuffer.append(escapeSqlLiteral(StringUtil.truncate(year, 4)) + "', '");
        valueStringBuffer.append(escapeSqlLiteral(StringUtil.truncate(sidno, 9)) + "', '" + escapeSqlLiteral(StringUtil.truncate(stu_grade,2))+"', '"+escapeSqlLiteral(StringUtil.truncate(hometea, 25)) + "', '");
        // CURRENT_DATE is left unquoted so the database evaluates it rather than storing it as
        // text.
        valueStringBuffer.append(escapeSqlLiteral(StringUtil.truncate(sa.getUserName(), 25))  + "', (SELECT CURRENT_DATE), '");
        // Every code from here through lowcf is cut to one character. The order is p1-p8, s1-s4,
        // e1-e4, s1d/s2d, f1d/f2d, f1s/f2s, f1/f2, and each float block below repeats it.
        valueStringBuffer.append(escapeSqlLiteral(StringUtil.truncate(lowp1, 1)) + "', '" + escapeSqlLiteral(StringUtil.truncate(lowp2, 1)) + "', '");
        valueStringBuffer.append(escapeSqlLiteral(StringUtil.truncate(lowp3, 1)) + "', '" + escapeSqlLiteral(StringUtil.truncate(lowp4, 1)) + "', '");
        valueStringBuffer.append(escapeSqlLiteral(StringUtil.truncate(lowp5, 1)) + "', '" + escapeSqlLiteral(StringUtil.truncate(lowp6, 1)) + "', '");
        valueStringBuffer.append(escapeSqlLiteral(StringUtil.truncate(lowp7, 1)) + "', '" + escapeSqlLiteral(StringUtil.truncate(lowp8, 1)) + "', '");
        valueStringBuffer.append(escapeSqlLiteral(StringUtil.truncate(lows1, 1)) + "', '" + escapeSqlLiteral(StringUtil.truncate(lows2, 1)) + "', '");
        valueStringBuffer.append(escapeSqlLiteral(StringUtil.truncate(lows3, 1)) + "', '" + escapeSqlLiteral(StringUtil.truncate(lows4, 1)) + "', '");
        valueStringBuffer.append(escapeSqlLiteral(StringUtil.truncate(lowe1, 1)) + "', '" + escapeSqlLiteral(StringUtil.truncate(lowe2, 1)) + "', '");
        valueStringBuffer.append(escapeSqlLiteral(StringUtil.truncate(lowe3, 1)) + "', '" + escapeSqlLiteral(StringUtil.truncate(lowe4, 1)) + "', '");
        valueStringBuffer.append(escapeSqlLiteral(StringUtil.truncate(lows1d, 1)) + "', '" + escapeSqlLiteral(StringUtil.truncate(lows2d, 1)) + "', '");
        valueStringBuffer.append(escapeSqlLiteral(StringUtil.truncate(lowf1d, 1)) + "', '" + escapeSqlLiteral(StringUtil.truncate(lowf2d, 1)) + "', '");
        valueStringBuffer.append(escapeSqlLiteral(StringUtil.truncate(lowf1s, 1)) + "', '" + escapeSqlLiteral(StringUtil.truncate(lowf2s, 1)) + "', '");
        valueStringBuffer.append(escapeSqlLiteral(StringUtil.truncate(lowf1, 1)) + "', '" + escapeSqlLiteral(StringUtil.truncate(lowf2, 1)) + "', '");
        // The c codes go in the order cd, cs, cf, while the c floats further down go cf, cs, cd.
        valueStringBuffer.append(escapeSqlLiteral(StringUtil.truncate(lowcd, 1)) + "', '" + escapeSqlLiteral(StringUtil.truncate(lowcs, 1)) + "', '" + escapeSqlLiteral(StringUtil.truncate(lowcf, 1)) + "', ");
        // Floats are written with Java's default float text and no quotes.
        valueStringBuffer.append(alpp1Gpa + "," + alpp2Gpa + ",");
        valueStringBuffer.append(alpp3Gpa + "," + alpp4Gpa + ",");
        valueStringBuffer.append(alpp5Gpa + "," + alpp6Gpa + ",");
        valueStringBuffer.append(alpp7Gpa + "," + alpp8Gpa + ",");
        valueStringBuffer.append(alps1Gpa + "," + alps2Gpa + ",");
        valueStringBuffer.append(alps3Gpa + "," + alps4Gpa + ",");
        valueStringBuffer.append(alpe1Gpa + "," + alpe2Gpa + ",");
        valueStringBuffer.append(alpe3Gpa + "," + alpe4Gpa + ",");
        valueStringBuffer.append(alps1dGpa + "," + alps2dGpa + ",");
        valueStringBuffer.append(alpf1dGpa + "," + alpf2dGpa + ",");
        valueStringBuffer.append(alpf1sGpa + "," + alpf2sGpa + ",");
        valueStringBuffer.append(alpf1Gpa + "," + alpf2Gpa + ",");
        valueStringBuffer.append(nump1Gpa + "," + nump2Gpa + ",");
        valueStringBuffer.append(nump3Gpa + "," + nump4Gpa + ",");
        valueStringBuffer.append(nump5Gpa + "," + nump6Gpa + ",");
        valueStringBuffer.append(nump7Gpa + "," + nump8Gpa + ",");
        valueStringBuffer.append(nums1Gpa + "," + nums2Gpa + ",");
        valueStringBuffer.append(nums3Gpa + "," + nums4Gpa + ",");
        valueStringBuffer.append(nume1Gpa + "," + nume2Gpa + ",");
        valueStringBuffer.append(nume3Gpa + "," + nume4Gpa + ",");
        valueStringBuffer.append(nums1dGpa + "," + nums2dGpa + ",");
        valueStringBuffer.append(numf1dGpa + "," + numf2dGpa + ",");
        valueStringBuffer.append(numf1sGpa + "," + numf2sGpa + ",");
        valueStringBuffer.append(numf1Gpa + "," + numf2Gpa + ",");
        valueStringBuffer.append(adj_alpp1Gpa + "," + adj_alpp2Gpa + ",");
        valueStringBuffer.append(adj_alpp3Gpa + "," + adj_alpp4Gpa + ",");
        valueStringBuffer.append(adj_alpp5Gpa + "," + adj_alpp6Gpa + ",");
        valueStringBuffer.append(adj_alpp7Gpa + "," + adj_alpp8Gpa + ",");
        valueStringBuffer.append(adj_alps1Gpa + "," + adj_alps2Gpa + ",");
        valueStringBuffer.append(adj_alps3Gpa + "," + adj_alps4Gpa + ",");
        valueStringBuffer.append(adj_alpe1Gpa + "," + adj_alpe2Gpa + ",");
        valueStringBuffer.append(adj_alpe3Gpa + "," + adj_alpe4Gpa + ",");
        valueStringBuffer.append(adj_alps1dGpa + "," + adj_alps2dGpa + ",");
        valueStringBuffer.append(adj_alpf1dGpa + "," + adj_alpf2dGpa + ",");
        valueStringBuffer.append(adj_alpf1sGpa + "," + adj_alpf2sGpa + ",");
        valueStringBuffer.append(adj_alpf1Gpa + "," + adj_alpf2Gpa + ",");
        valueStringBuffer.append(adj_nump1Gpa + "," + adj_nump2Gpa + ",");
        valueStringBuffer.append(adj_nump3Gpa + "," + adj_nump4Gpa + ",");
        valueStringBuffer.append(adj_nump5Gpa + "," + adj_nump6Gpa + ",");
        valueStringBuffer.append(adj_nump7Gpa + "," + adj_nump8Gpa + ",");
        valueStringBuffer.append(adj_nums1Gpa + "," + adj_nums2Gpa + ",");
        valueStringBuffer.append(adj_nums3Gpa + "," + adj_nums4Gpa + ",");
        valueStringBuffer.append(adj_nume1Gpa + "," + adj_nume2Gpa + ",");
        valueStringBuffer.append(adj_nume3Gpa + "," + adj_nume4Gpa + ",");
        valueStringBuffer.append(adj_nums1dGpa + "," + adj_nums2dGpa + ",");
        valueStringBuffer.append(adj_numf1dGpa + "," + adj_numf2dGpa + ",");
        valueStringBuffer.append(adj_numf1sGpa + "," + adj_numf2sGpa + ",");
        valueStringBuffer.append(adj_numf1Gpa + "," + adj_numf2Gpa + ",");
        valueStringBuffer.append(alpcf + "," + alpcs + "," + alpcd + ",");
        valueStringBuffer.append(adj_alpcf + "," + adj_alpcs + "," + adj_alpcd + ",");
        valueStringBuffer.append(numcf + "," + numcs + "," + numcd + ",");
        // The last value has no trailing comma, so the list can be closed directly.
        valueStringBuffer.append(adj_numcf + "," + adj_numcs + "," + adj_numcd);
        // A float that is NaN, such as 0f/0f, is written as the text NaN. This turns it into 0 so
        // the list stays numeric.
        return (valueStringBuffer.toString()).replaceAll("NaN", "0");
    }

    /**
     * Gives the same NaN-to-0 mapping for a single value. For example, 0f/0f returns 0 and 3.5f
     * returns 3.5.
     */
    private float adjustForNan(float value) {
    	if (Float.isNaN(value))
        	value = 0;
        return value;
    }

	/**
	 * Builds only the comma-separated column assignments of an UPDATE. The caller supplies the
	 * table and the row selection. Each column appears once, so the order of the appends does not
	 * matter.
	 */
	private String buildUpdateList(secAdd sa) {

		StringBuffer updateStringBuffer = new StringBuffer();

		/*
		 * build the column assignments of the update from the student's low grade
		 * flags and GPA values; NaN values are stored as 0
		 */

		updateStringBuffer.append("gpdistrict = '" + escapeSqlLiteral(StringUtil.truncate(district, 6)) + "', ");
		// StringUtil.truncate runs before escapeSqlLiteral, so a cut can never fall between the
		// two quotes of a doubled pair and leave a lone quote that ends the literal. A doubled
		// quote still stores as one character, so the stored width holds.
		updateStringBuffer.append("gpschool = '" + escapeSqlLiteral(StringUtil.truncate(schoolNumber, 6)) + "', ");
		updateStringBuffer.append("gpyear = '" + escapeSqlLiteral(StringUtil.truncate(year, 4)) + "', ");
		updateStringBuffer.append("gpsidno = '" + escapeSqlLiteral(StringUtil.truncate(sidno, 9)) + "', ");
		updateStringBuffer.append("gpgrade = '" + escapeSqlLiteral(StringUtil.truncate(stu_grade, 2)) + "', ");
		updateStringBuffer.append("gphometea = '" + escapeSqlLiteral(StringUtil.truncate(hometea, 25)) + "', ");
		updateStringBuffer.append(
				"gpcurwho = '" + escapeSqlLiteral(StringUtil.truncate(sa.getUserName(), 25)) + "', " + "gpcurrecdate = (SELECT CURRENT_DATE), ");

		updateStringBuffer.append("gplowp1 = '" + escapeSqlLiteral(StringUtil.truncate(lowp1, 1)) + "', ");
		updateStringBuffer.append("gplowp2 = '" + escapeSqlLiteral(StringUtil.truncate(lowp2, 1)) + "', ");
		updateStringBuffer.append("gplowp3 = '" + escapeSqlLiteral(StringUtil.truncate(lowp3, 1)) + "', ");
		updateStringBuffer.append("gplowp4 = '" + escapeSqlLiteral(StringUtil.truncate(lowp4, 1)) + "', ");
		updateStringBuffer.append("gplowp5 = '" + escapeSqlLiteral(StringUtil.truncate(lowp5, 1)) + "', ");
		updateStringBuffer.append("gplowp6 = '" + escapeSqlLiteral(StringUtil.truncate(lowp6, 1)) + "', ");
		updateStringBuffer.append("gplowp7 = '" + escapeSqlLiteral(StringUtil.truncate(lowp7, 1)) + "', ");
		updateStringBuffer.append("gplowp8 = '" + escapeSqlLiteral(StringUtil.truncate(lowp8, 1)) + "', ");
		updateStringBuffer.append("gplows1 = '" + escapeSqlLiteral(StringUtil.truncate(lows1, 1)) + "', ");
		updateStringBuffer.append("gplows2 = '" + escapeSqlLiteral(StringUtil.truncate(lows2, 1)) + "', ");
		updateStringBuffer.append("gplows3 = '" + escapeSqlLiteral(StringUtil.truncate(lows3, 1)) + "', ");
		updateStringBuffer.append("gplows4 = '" + escapeSqlLiteral(StringUtil.truncate(lows4, 1)) + "', ");
		updateStringBuffer.append("gplowe1 = '" + escapeSqlLiteral(StringUtil.truncate(lowe1, 1)) + "', ");
		updateStringBuffer.append("gplowe2 = '" + escapeSqlLiteral(StringUtil.truncate(lowe2, 1)) + "', ");
		updateStringBuffer.append("gplowe3 = '" + escapeSqlLiteral(StringUtil.truncate(lowe3, 1)) + "', ");
		updateStringBuffer.append("gplowe4 = '" + escapeSqlLiteral(StringUtil.truncate(lowe4, 1)) + "', ");
		updateStringBuffer.append("gplows1d = '" + escapeSqlLiteral(StringUtil.truncate(lows1d, 1)) + "', ");
		updateStringBuffer.append("gplows2d = '" + escapeSqlLiteral(StringUtil.truncate(lows2d, 1)) + "', ");
		updateStringBuffer.append("gplows3d = '" + escapeSqlLiteral(StringUtil.truncate(lows3d, 1)) + "', ");
		updateStringBuffer.append("gplows4d = '" + escapeSqlLiteral(StringUtil.truncate(lows4d, 1)) + "', ");
		updateStringBuffer.append("gplowf1d = '" + escapeSqlLiteral(StringUtil.truncate(lowf1d, 1)) + "', ");
		updateStringBuffer.append("gplowf2d = '" + escapeSqlLiteral(StringUtil.truncate(lowf2d, 1)) + "', ");
		updateStringBuffer.append("gplowf1s = '" + escapeSqlLiteral(StringUtil.truncate(lowf1s, 1)) + "', ");
		updateStringBuffer.append("gplowf2s = '" + escapeSqlLiteral(StringUtil.truncate(lowf2s, 1)) + "', ");
		updateStringBuffer.append("gplowf1 = '" + escapeSqlLiteral(StringUtil.truncate(lowf1, 1)) + "', ");
		updateStringBuffer.append("gplowf2 = '" + escapeSqlLiteral(StringUtil.truncate(lowf2, 1)) + "', ");
		updateStringBuffer.append("gplowcd = '" + escapeSqlLiteral(StringUtil.truncate(lowcd, 1)) + "', ");
		updateStringBuffer.append("gplowcs = '" + escapeSqlLiteral(StringUtil.truncate(lowcs, 1)) + "', ");
		updateStringBuffer.append("gplowcf = '" + escapeSqlLiteral(StringUtil.truncate(lowcf, 1)) + "', ");

		// GPA floats go into quoted literals, so the database has to convert the text to its
		// column type. Float.toString switches to exponent form below 0.001 or at 10^7 and above,
		// so 0.0005f is sent as '5.0E-4'.
		updateStringBuffer.append("gpgpaalpp1 = '" + alpp1Gpa + "', ");
		updateStringBuffer.append("gpgpaalpp2 = '" + alpp2Gpa + "', ");
		updateStringBuffer.append("gpgpaalpp3 = '" + alpp3Gpa + "', ");
		updateStringBuffer.append("gpgpaalpp4 = '" + alpp4Gpa + "', ");
		updateStringBuffer.append("gpgpaalpp5 = '" + alpp5Gpa + "', ");
		updateStringBuffer.append("gpgpaalpp6 = '" + alpp6Gpa + "', ");
		updateStringBuffer.append("gpgpaalpp7 = '" + alpp7Gpa + "', ");
		updateStringBuffer.append("gpgpaalpp8 = '" + alpp8Gpa + "', ");
		updateStringBuffer.append("gpgpanump1 = '" + nump1Gpa + "', ");
		updateStringBuffer.append("gpgpanump2 = '" + nump2Gpa + "', ");
		updateStringBuffer.append("gpgpanump3 = '" + nump3Gpa + "', ");
		updateStringBuffer.append("gpgpanump4 = '" + nump4Gpa + "', ");
		updateStringBuffer.append("gpgpanump5 = '" + nump5Gpa + "', ");
		updateStringBuffer.append("gpgpanump6 = '" + nump6Gpa + "', ");
		updateStringBuffer.append("gpgpanump7 = '" + nump7Gpa + "', ");
		updateStringBuffer.append("gpgpanump8 = '" + nump8Gpa + "', ");
		updateStringBuffer.append("gpgpaalps1 = '" + alps1Gpa + "', ");
		updateStringBuffer.append("gpgpaalps2 = '" + alps2Gpa + "', ");
		updateStringBuffer.append("gpgpaalps3 = '" + alps3Gpa + "', ");
		updateStringBuffer.append("gpgpaalps4 = '" + alps4Gpa + "', ");
		updateStringBuffer.append("gpgpaalps1d = '" + alps1dGpa + "', ");
		updateStringBuffer.append("gpgpaalps2d = '" + alps2dGpa + "', ");
		updateStringBuffer.append("gpgpaalps3d = '" + alps3dGpa + "', ");
		updateStringBuffer.append("gpgpaalps4d = '" + alps4dGpa + "', ");
		updateStringBuffer.append("gpgpanums1 = '" + nums1Gpa + "', ");
		updateStringBuffer.append("gpgpanums2 = '" + nums2Gpa + "', ");
		updateStringBuffer.append("gpgpanums3 = '" + nums3Gpa + "', ");
		updateStringBuffer.append("gpgpanums4 = '" + nums4Gpa + "', ");
		updateStringBuffer.append("gpgpanums1d = '" + nums1dGpa + "', ");
		updateStringBuffer.append("gpgpanums2d = '" + nums2dGpa + "', ");
		updateStringBuffer.append("gpgpanums3d = '" + nums3dGpa + "', ");
		updateStringBuffer.append("gpgpanums4d = '" + nums4dGpa + "', ");
		updateStringBuffer.append("gpgpaalpe1 = '" + alpe1Gpa + "', ");
		updateStringBuffer.append("gpgpaalpe2 = '" + alpe2Gpa + "', ");
		updateStringBuffer.append("gpgpaalpe3 = '" + alpe3Gpa + "', ");
		updateStringBuffer.append("gpgpaalpe4 = '" + alpe4Gpa + "', ");
		updateStringBuffer.append("gpgpanume1 = '" + nume1Gpa + "', ");
		updateStringBuffer.append("gpgpanume2 = '" + nume2Gpa + "', ");
		updateStringBuffer.append("gpgpanume3 = '" + nume3Gpa + "', ");
		updateStringBuffer.append("gpgpanume4 = '" + nume4Gpa + "', ");
		updateStringBuffer.append("gpgpaalpf1d = '" + alpf1dGpa + "', ");
		updateStringBuffer.append("gpgpaalpf2d = '" + alpf2dGpa + "', ");
		updateStringBuffer.append("gpgpanumf1d = '" + numf1dGpa + "', ");
		updateStringBuffer.append("gpgpanumf2d = '" + numf2dGpa + "', ");
		updateStringBuffer.append("gpgpaalpf1s = '" + alpf1sGpa + "', ");
		updateStringBuffer.append("gpgpaalpf2s = '" + alpf2sGpa + "', ");
		updateStringBuffer.append("gpgpanumf1s = '" + numf1sGpa + "', ");
		updateStringBuffer.append("gpgpanumf2s = '" + numf2sGpa + "', ");
		// The plain f1 and f2 fields feed the columns with an "f" suffix, next to the "d" and "s"
		// variants.
		updateStringBuffer.append("gpgpaalpf1f = '" + alpf1Gpa + "', ");
		updateStringBuffer.append("gpgpaalpf2f = '" + alpf2Gpa + "', ");
		updateStringBuffer.append("gpgpanumf1f = '" + numf1Gpa + "', ");
		updateStringBuffer.append("gpgpanumf2f = '" + numf2Gpa + "', ");

		updateStringBuffer.append("gpgpaadjalpp1 = '" + adj_alpp1Gpa + "', ");
		updateStringBuffer.append("gpgpaadjalpp2 = '" + adj_alpp2Gpa + "', ");
		updateStringBuffer.append("gpgpaadjalpp3 = '" + adj_alpp3Gpa + "', ");
		updateStringBuffer.append("gpgpaadjalpp4 = '" + adj_alpp4Gpa + "', ");
		updateStringBuffer.append("gpgpaadjalpp5 = '" + adj_alpp5Gpa + "', ");
		updateStringBuffer.append("gpgpaadjalpp6 = '" + adj_alpp6Gpa + "', ");
		updateStringBuffer.append("gpgpaadjalpp7 = '" + adj_alpp7Gpa + "', ");
		updateStringBuffer.append("gpgpaadjalpp8 = '" + adj_alpp8Gpa + "', ");
		updateStringBuffer.append("gpgpaadjnump1 = '" + adj_nump1Gpa + "', ");
		updateStringBuffer.append("gpgpaadjnump2 = '" + adj_nump2Gpa + "', ");
		updateStringBuffer.append("gpgpaadjnump3 = '" + adj_nump3Gpa + "', ");
		updateStringBuffer.append("gpgpaadjnump4 = '" + adj_nump4Gpa + "', ");
		updateStringBuffer.append("gpgpaadjnump5 = '" + adj_nump5Gpa + "', ");
		updateStringBuffer.append("gpgpaadjnump6 = '" + adj_nump6Gpa + "', ");
		updateStringBuffer.append("gpgpaadjnump7 = '" + adj_nump7Gpa + "', ");
		updateStringBuffer.append("gpgpaadjnump8 = '" + adj_nump8Gpa + "', ");
		updateStringBuffer.append("gpgpaadjalps1 = '" + adj_alps1Gpa + "', ");
		updateStringBuffer.append("gpgpaadjalps2 = '" + adj_alps2Gpa + "', ");
		updateStringBuffer.append("gpgpaadjalps3 = '" + adj_alps3Gpa + "', ");
		updateStringBuffer.append("gpgpaadjalps4 = '" + adj_alps4Gpa + "', ");
		updateStringBuffer.append("gpgpaadjnums1 = '" + adj_nums1Gpa + "', ");
		updateStringBuffer.append("gpgpaadjnums2 = '" + adj_nums2Gpa + "', ");
		updateStringBuffer.append("gpgpaadjnums3 = '" + adj_nums3Gpa + "', ");
		updateStringBuffer.append("gpgpaadjnums4 = '" + adj_nums4Gpa + "', ");
		updateStringBuffer.append("gpgpaadjalps1d = '" + adj_alps1dGpa + "', ");
		updateStringBuffer.append("gpgpaadjalps2d = '" + adj_alps2dGpa + "', ");
		updateStringBuffer.append("gpgpaadjalps3d = '" + adj_alps3dGpa + "', ");
		updateStringBuffer.append("gpgpaadjalps4d = '" + adj_alps4dGpa + "', ");
		updateStringBuffer.append("gpgpaadjnums1d = '" + adj_nums1dGpa + "', ");
		updateStringBuffer.append("gpgpaadjnums2d = '" + adj_nums2dGpa + "', ");
		updateStringBuffer.append("gpgpaadjnums3d = '" + adj_nums3dGpa + "', ");
		updateStringBuffer.append("gpgpaadjnums4d = '" + adj_nums4dGpa + "', ");
		updateStringBuffer.append("gpgpaadjalpe1 = '" + adj_alpe1Gpa + "', ");
		updateStringBuffer.append("gpgpaadjalpe2 = '" + adj_alpe2Gpa + "', ");
		updateStringBuffer.append("gpgpaadjalpe3 = '" + adj_alpe3Gpa + "', ");
		updateStringBuffer.append("gpgpaadjalpe4 = '" + adj_alpe4Gpa + "', ");
		updateStringBuffer.append("gpgpaadjnume1 = '" + adj_nume1Gpa + "', ");
		updateStringBuffer.append("gpgpaadjnume2 = '" + adj_nume2Gpa + "', ");
		updateStringBuffer.append("gpgpaadjnume3 = '" + adj_nume3Gpa + "', ");
		updateStringBuffer.append("gpgpaadjnume4 = '" + adj_nume4Gpa + "', ");
		updateStringBuffer.append("gpgpaadjalpf1d = '" + adj_alpf1dGpa + "', ");
		updateStringBuffer.append("gpgpaadjalpf2d = '" + adj_alpf2dGpa + "', ");
		updateStringBuffer.append("gpgpaadjnumf1d = '" + adj_numf1dGpa + "', ");
		updateStringBuffer.append("gpgpaadjnumf2d = '" + adj_numf2dGpa + "', ");
		updateStringBuffer.append("gpgpaadjalpf1s = '" + adj_alpf1sGpa + "', ");
		updateStringBuffer.append("gpgpaadjalpf2s = '" + adj_alpf2sGpa + "', ");
		updateStringBuffer.append("gpgpaadjnumf1s = '" + adj_numf1sGpa + "', ");
		updateStringBuffer.append("gpgpaadjnumf2s = '" + adj_numf2sGpa + "', ");
		updateStringBuffer.append("gpgpaadjalpf1f = '" + adj_alpf1Gpa + "', ");
		updateStringBuffer.append("gpgpaadjalpf2f = '" + adj_alpf2Gpa + "', ");
		updateStringBuffer.append("gpgpaadjnumf1f = '" + adj_numf1Gpa + "', ");
		updateStringBuffer.append("gpgpaadjnumf2f = '" + adj_numf2Gpa + "', ");

		updateStringBuffer.append("gpgpaalpcf = '" + alpcf + "', ");
		updateStringBuffer.append("gpgpaalpcs = '" + alpcs + "', ");
		updateStringBuffer.append("gpgpaalpcd = '" + alpcd + "', ");
		updateStringBuffer.append("gpgpaadjalpcf = '" + adj_alpcf + "', ");
		updateStringBuffer.append("gpgpaadjalpcs = '" + adj_alpcs + "', ");
		updateStringBuffer.append("gpgpaadjalpcd = '" + adj_alpcd + "', ");
		updateStringBuffer.append("gpgpanumcf = '" + numcf + "', ");
		updateStringBuffer.append("gpgpanumcs = '" + numcs + "', ");
		updateStringBuffer.append("gpgpanumcd = '" + numcd + "', ");
		updateStringBuffer.append("gpgpaadjnumcf = '" + adj_numcf + "', ");
		updateStringBuffer.append("gpgpaadjnumcs = '" + adj_numcs + "', ");
		// This is the only assignment without a trailing ", ". Anything appended after it must add
		// its own separator.
		updateStringBuffer.append("gpgpaadjnumcd = '" + adj_numcd + "'");

		// Floats that hold NaN, for example from 0f / 0f, print as "NaN" when concatenated, and
		// they are stored as 0. The regex replace runs over the whole built string.
		return updateStringBuffer.toString().replaceAll("NaN", "0");

	}

	// define globals for dealing with whitespace
	private static final String BLANK_STRING = " ";

	private static final String EMPTY_STRING = "";

	private static final int INCLUDE = 0;

	private static final int REPLACE = 1;

	private boolean allowPart = true;

	protected boolean semDetail = false;

    /**
     * When on, a lone semester record on a two-semester course bypasses the final record and may
     * halve catalog credit.
     */
    private boolean halfTrick = true;

	boolean loadGradesOverride = false;

	// Course stuff
	private scCourseRecord[]    courseRecords;

	private Vector courseVector = new Vector();

	protected Vector matchedVector = new Vector();	//all records

	/**
	 * ZERO and ZERO_POINT_ZERO hold the same text, "0.0".
	 */
	static final String ZERO = "0.0";

	protected static final String ZERO_POINT_ZERO = "0.0";

	protected static final String ZERO_POINT_FIVE = "0.5";

	private scCourseRecord courseWrapper;

	/**
	 * These are new instances and not Boolean.FALSE or Boolean.TRUE, so compare them with
	 * equals(), not ==.
	 */
	static final Boolean FALSE_BOOL = new Boolean(false);

	static final Boolean TRUE_BOOL = new Boolean(true);

	private boolean credWarn;

	private static final int NUM_MATCHED_FIELDS = 29;

	private static final int NUM_FIELDS = 65;

	private HashMap courseRecordsMap;

	private HashMap assessmentPercentMap = new HashMap();

	/**
	 * Starts at 0.0 until a percentage is assigned.
	 */
	private double assessmentPercent = 0.0;

   private void processTranscripts(secAdd sa, PCLDataLink dlink) {
      checkTableStructure( dlink, sa);
      
      // Single-student mode skips the grade filter and the leave-date filter.
      doOneStudent = calcSingle;
      if (calcSingle) {
          sidno = stuSidno;
      } 
      
      
      // Every "?" appended below must add its value to params in the same order, because values
      // are bound by position: district, year, grades, sidno, asOfDate, then schools.
      Vector params = new Vector();
      String qry = "SELECT DISTINCT stsidno, stlname, stfname, stmidname, stgrade, stschool, sthomeroom from stu0001 "
            + "where stdistrict = ? " + "and styear = ? ";
      params.add(district);
      params.add(year);
      
      if (!doOneStudent && !gradeList.equals("")) {
            qry += " and stgrade in (" + listPlaceholders(gradeList, params) + ") ";
        }
      
      
      if (doOneStudent) {
         qry += " and stsidno= ? ";
         params.add(sidno);
      }
      
      if (!doOneStudent) {
         if (asOfDate.equals("")) {
            qry += " and (stldate > (SELECT CURRENT_DATE) or stldate is null)";
         } else {
            qry += " and (stldate > CAST(? AS DATE) or stldate is null)";
            params.add(asOfDate);
         }
      }
      qry += "and stschool  in (" + listPlaceholders(schoolList, params) + ") order by stschool, stgrade, stlname, stfname";
       if (debug()) {
           miscLogFile.log(sa.getUserName(), _Class(), "processTranscripts: " + qry);
       }
       ResultSet stu0001RS;
       PreparedStatement gpaInfo;
       try {
            // Reset so an earlier failure does not stop this run.
            keepProcessing = true;
            gpaInfo = dlink.prepareStatement(qry, false);
            for (int p = 0; p < params.size(); p++) {
               gpaInfo.setObject(p + 1, params.get(p));
            }
            stu0001RS = gpaInfo.executeQuery();
            if (!stu0001RS.first()) {
               setErrorMessage("No Students Found","Make sure selection options are correct.");
            } else {
               // Confirms the cursor can move, then rewinds so the loop below starts at the first
               // row.
               if (stu0001RS.last()) {
                  stu0001RS.beforeFirst();
                  courseRecordsMap = new HashMap();                  
                  while (stu0001RS.next()) {
                     // keepProcessing can be cleared mid-run to stop after the current student.
                     if (!keepProcessing) {
                        stu0001RS.last();  // move to the last record and stop processing
                        return;
                     } else {
                        // Get the current school number, name etc
                        schoolNumber = (stu0001RS.getString("stschool") != null) ? stu0001RS.getString("stschool").trim() : "700";
                        setCourseArray( sa,dlink );
                        sidno = stu0001RS.getString("stsidno");
                        lname = stu0001RS.getString("stlname");
                        fname = stu0001RS.getString("stfname");
                        grade = stu0001RS.getInt("stgrade");
                        hometea = stu0001RS.getString("sthomeroom");
                        if(hometea != null) hometea= hometea.trim();
                        // get the assessment percent
                        setAssessmentPercent( sa, dlink );
                        loadTranscriptRecords(sa,dlink);
                        if (useCurrentGrades || loadGradesOverride) {
                           loadGradeRecords(sa,dlink);
                        }
                        matchRecords(sa,dlink);
                        calcThaiGPAX (sa,dlink,0);
                        
                        
                     }
                  }
               }
            }
         } catch (SQLException e) {
            miscLogFile.logStackTrace(sa.getUserName(), _Class(),
            		                          e.getMessage(),
            		                          e.getStackTrace());
           setErrorMessage("SQL Exception","processTranscripts() encountered an exception<br>" + e.getMessage());
            // Marks the run as stopped so callers checking keepProcessing end early.
            keepProcessing = false;
         }
   }

   private void checkTableStructure(PCLDataLink dlink, secAdd sa) {
      String createSQL = "CREATE TABLE thaigpax ( recnum SERIAL PRIMARY KEY, "
            + "thcountry varchar(2) NOT NULL, thstate varchar(2) NOT NULL, "
            + "thdistrict varchar(6) NOT NULL, thgpatype varchar(2), thsidno char(9), "
            + "thfname char(25), thlname char(25), "
            + "thcredit1 float, thcredit2 float, thcredit3 float, thcredit4 float, "
            + "thcredit5 float, thcredit6 float, thcredit7 float, thcredit8 float, "
            + "thcreditsum float, thgrade1 float, thgrade2 float, thgrade3 float, "
            + "thgrade4 float, thgrade5 float, thgrade6 float, thgrade7 float, thgrade8 float, "
            + "thgpax1 float, thgpax2 float, thgpax3 float, thgpax4 float, "
            + "thgpax5 float, thgpax6 float, thgpax7 float, thgpax8 float, thgpaxsum float, "
            + "thgpaxpercent float, thonetpercent float, thonet float, thpercentgpax float, thgpaxfinal float, "   
            + "thcreatewho text, thcreateip text, thcreatedate date, "
            + "thchangewho text, thchangeip text, thchangedate date"
            + ")";
      try {
         String testSQL = "select recnum from thaigpax";
         ResultSet testRs = dlink.executeQuery(testSQL, false);
         testRs.close();
      } catch (Exception e) {
         // The table is created only when the failure message names thaigpax; any other failure is
         // ignored.
         if (e.getMessage().indexOf("thaigpax") >= 0) {
            try {
               if (debug()) {
                  miscLogFile.log(sa.getUserName(), _Class(), "creating table = " + createSQL);
               }
               dlink.execute(createSQL,false);
               dlink.execute("alter table thaigpax owner to belbetec");
            } catch (Exception sqle) {
                miscLogFile.logStackTrace(sa.getUserName(), _Class(),
                		                          sqle.getMessage(),
                		                          sqle.getStackTrace());
            }
         }
      }
   }

   /**
    * Emits one "?" per comma-separated item and appends each value to params as text, e.g. "'09', 10"
    * gives "?, ?" and adds "09" and "10". An empty list still yields one "?" bound to "".
    */
   private String listPlaceholders(String list, Vector params) {
      StringBuilder sb = new StringBuilder();
      String[] items = list.split(",");
      for (int i = 0; i < items.length; i++) {
         String item = items[i].trim();
         // Strips one pair of surrounding single quotes; a lone "'" is kept as is.
         if (item.length() > 1 && item.startsWith("'") && item.endsWith("'")) {
            item = item.substring(1, item.length() - 1);
         }
         if (sb.length() > 0) {
            sb.append(", ");
         }
         sb.append("?");
         params.add(item);
      }
      return sb.toString();
   }

   /**
    * Returns rows grouped by the group type in element 1, in ascending order 0 to 9, keeping the
    * input order within each group. An empty group type counts as 0.
    */
   private Vector orderRows(Vector rowRecs) {
      // collect the rows grouped by group type, in ascending group type order
      int numGroupTypes = 9; // highest group type
      Vector orderedRecs = new Vector();
      for (int i = 0; i < numGroupTypes + 1; i++) {
         for (int j = 0; j < rowRecs.size(); j++) {
            String groupType = ((Object[]) rowRecs.get(j))[1].toString();
            if (groupType.equals("")) {
               groupType = "0";
            }
            // Rows whose group type is outside 0 to 9 are dropped, and a non-numeric group type
            // throws NumberFormatException.
            if (Integer.parseInt(groupType) == i) {
               orderedRecs.add(rowRecs.elementAt(j));
            }
         }
      }
      return orderedRecs;
   }   

	/**
	 * Calculate GPA
	* setup Vector matchedVector earlier
	*/
	
	private void calcThaiGPAX(secAdd sa,PCLDataLink dlink, int type)
	{
		PamsData calcReportData = new PamsData();
		if(doOneStudent)
		{
			Vector calcHeader = new Vector();
			calcHeader.add("GRP");
			calcHeader.add("Course");
			
			calcHeader.add("Credit");
			calcHeader.add("Grade");
			calcHeader.add("GPAX");
			calcReportData.set_HEADER(calcHeader);
		}
		//prepare data for calculation

		
		matchedVector = orderRows(matchedVector);
		
		int size = matchedVector.size(); 
		if (size == 0){
			return;		//no calculations, use defaults
		}
		
	
		
		//for each course 
		double group1_points = 0.00;
		double group2_points = 0.00;
		double group3_points = 0.00;
		double group4_points = 0.00;
		double group5_points = 0.00;
		double group6_points = 0.00;
		double group7_points = 0.00;
		double group8_points = 0.00;
		double sum_points = 0.00;
		
		double group1_credits = 0.00;
		double group2_credits = 0.00;
		double group3_credits = 0.00;
		double group4_credits = 0.00;
		double group5_credits = 0.00;
		double group6_credits = 0.00;
		double group7_credits = 0.00;
		double group8_credits = 0.00;
		double sum_credits = 0.00;
		
		double group1_gpax = 0.00;
		double group2_gpax = 0.00;
		double group3_gpax = 0.00;
		double group4_gpax = 0.00;
		double group5_gpax = 0.00;
		double group6_gpax = 0.00;
		double group7_gpax = 0.00;
		double group8_gpax = 0.00;
		double sum_gpax = 0.00;
		double gpaPercent = 0.00;
		double percentGPAX = 0.00;
		double onetValue = 0.00;
		double finalGPAX = 0.00;
		
		
		Object[] rec = null;
		for (int i = 0 ; i < size; i++){
			rec = (Object[])matchedVector.elementAt(i);
			readFromRawRecs(rec[23].toString());
			readFromRawRecs(rec[24].toString());
			readFromRawRecs(rec[25].toString());
			
			if(finalExists(i)){
				
				scCourseRecord myCourseWrapper = new scCourseRecord();	//just for this pass
				myCourseWrapper  = (scCourseRecord) rec[28]; //Wrapper

			
				boolean b = (Boolean)rec[14]; //isreplacegrade
				
				
				
				if (!((type == 1) && (b == true))){ //skip replaced grades when type is 1
					
					int curriculum = 0;
					try{
						curriculum = Integer.parseInt(rec[1].toString());
					}catch(Exception e){}
					
					if (curriculum < 1 || curriculum > 8){	//just precaution
						continue;
						//go to next record
					}

					if(debug()) miscLogFile.log(sa.getUserName(), _Class(), myCourseWrapper.getLongname() + " " + myCourseWrapper.getCocorlocal() + " " + rec[11].toString() + " group:" + rec[1].toString() + " CUP:" + rec[15].toString() + " credit:" + myCourseWrapper.getCocredit());
					double qpoints = 0.00;
					double credits = 0.00;
					double points = 0.00;
					
					try{
						qpoints = Double.parseDouble(rec[11].toString());
						credits = Double.parseDouble(rec[15].toString());
						points = qpoints * credits; 
						//calc - for report
						if(doOneStudent) this.fillReportModel(calcReportData, curriculum, myCourseWrapper.getLongname(), qpoints, credits, points);
						
					}catch(Exception e){
					}
						
					switch(curriculum){
					case 1:
						group1_points += points;
						group1_credits += credits;
						group1_gpax = doDivision(group1_points, group1_credits);
						break; 	
						
					case 2:
						group2_points += points;
						group2_credits += credits;
						group2_gpax = doDivision(group2_points, group2_credits);
						break; 	
						
					case 3:
						group3_points += points;
						group3_credits += credits;
						group3_gpax = doDivision(group3_points, group3_credits);
						break; 	
						
					case 4:
						group4_points += points;
						group4_credits += credits;
						group4_gpax = doDivision(group4_points, group4_credits);
						break; 	
						
					case 5:
						group5_points += points;
						group5_credits += credits;
						group5_gpax = doDivision(group5_points, group5_credits);
						break;
						
					case 6:
						group6_points += points;
						group6_credits += credits;
						group6_gpax = doDivision(group6_points, group6_credits);
						break;
						
					case 7:
						group7_points += points;
						group7_credits += credits;
						group7_gpax = doDivision(group7_points, group7_credits);
						break;
						
					case 8:
						group8_points += points;
						group8_credits += credits;
						group8_gpax = doDivision(group8_points, group8_credits);
						break;

					default:
					}
				}
			}
		}	//for
		
		sum_credits = group1_credits + group2_credits + group3_credits + group4_credits + group5_credits + group6_credits + group7_credits + group8_credits;
		sum_points = group1_points + group2_points + group3_points + group4_points + group5_points + group6_points + group7_points + group8_points;
		sum_gpax = doDivision(sum_points, sum_credits);
		

		//GPA share and ONET share
		
	
		gpaPercent   = 100.00 - this.assessmentPercent;
		percentGPAX = ((100.00 - this.assessmentPercent) / 100.00) * sum_gpax;
		
		
		onetValue = this.getOnetScore(sa, dlink);
		
		finalGPAX = percentGPAX + onetValue;
		
		
		
		//******Create Report******
		if(debug()){
			miscLogFile.log(sa.getUserName(), _Class(), "group1_points = " + group1_points + " group1_credits = " + group1_credits + " GPAX1 = " + group1_gpax);
			miscLogFile.log(sa.getUserName(), _Class(), "group2_points = " + group2_points + " group2_credits = " + group2_credits + " GPAX2 = " + group2_gpax);
			miscLogFile.log(sa.getUserName(), _Class(), "group3_points = " + group3_points + " group3_credits = " + group3_credits + " GPAX3 = " + group3_gpax);
			miscLogFile.log(sa.getUserName(), _Class(), "group4_points = " + group4_points + " group4_credits = " + group4_credits + " GPAX4 = " + group4_gpax);
			miscLogFile.log(sa.getUserName(), _Class(), "group5_points = " + group5_points + " group5_credits = " + group5_credits + " GPAX5 = " + group5_gpax);
			miscLogFile.log(sa.getUserName(), _Class(), "group6_points = " + group6_points + " group6_credits = " + group6_credits + " GPAX6 = " + group6_gpax);
			miscLogFile.log(sa.getUserName(), _Class(), "group7_points = " + group7_points + " group7_credits = " + group7_credits + " GPAX7 = " + group7_gpax);
			miscLogFile.log(sa.getUserName(), _Class(), "group8_points = " + group8_points + " group8_credits = " + group8_credits + " GPAX8 = " + group8_gpax);
	
		}
		
		if (doOneStudent){
			//0 - replace included
			//1 - replace skipped
			if (type == 0){
				Vector firstRow = new Vector();
				firstRow.add("Calculation report - Replace Grades Included");
				calcReportData.get_ROWS().add(0,firstRow);
				
			}else{
				Vector firstRow = new Vector();
				firstRow.add("Calculation report - Replace Grades Skipped");
				calcReportData.get_ROWS().add(0,firstRow);
			}
			
		
			this.fillReportModel(calcReportData, "", "", "", "", "");
			if (this.langcodeS.contains("th")){
				fillReportModel(calcReportData, 1, "ภาษาไทย", group1_points, group1_credits, group1_gpax);
				fillReportModel(calcReportData, 2, "คณิตศาสตร์", group2_points, group2_credits, group2_gpax);
				fillReportModel(calcReportData, 3, "วิทยาศาสตร์", group3_points, group3_credits, group3_gpax);
				fillReportModel(calcReportData, 4, "สังคมศึกษา ศาสนา และ วัฒนธรรม", group4_points, group4_credits, group4_gpax);
				fillReportModel(calcReportData, 5, "สุขศึกษาและพลศึกษา", group5_points, group5_credits, group5_gpax);
				fillReportModel(calcReportData, 6, "ศิลปะ", group6_points, group6_credits, group6_gpax);
				fillReportModel(calcReportData, 7, "การงานอาชีพและเทคโนโลยี", group7_points, group7_credits, group7_gpax);
				fillReportModel(calcReportData, 8, "ภาษาต่างประเทศ", group8_points, group8_credits, group8_gpax);
			}else{
				fillReportModel(calcReportData, 1, "Thai Language", group1_points, group1_credits, group1_gpax);
				fillReportModel(calcReportData, 2, "Mathematics", group2_points, group2_credits, group2_gpax);
				fillReportModel(calcReportData, 3, "Science", group3_points, group3_credits, group3_gpax);
				fillReportModel(calcReportData, 4, "Social Studies", group4_points, group4_credits, group4_gpax);
				fillReportModel(calcReportData, 5, "Health and Physical Education", group5_points, group5_credits, group5_gpax);
				fillReportModel(calcReportData, 6, "Art", group6_points, group6_credits, group6_gpax);
				fillReportModel(calcReportData, 7, "Career and Technical", group7_points, group7_credits, group7_gpax);
				fillReportModel(calcReportData, 8, "Foreign Language", group8_points, group8_credits, group8_gpax);
			}
			this.fillReportModel(calcReportData, "", "", "", "", "");
			this.fillReportModel(calcReportData,"","3 Year GPA","Credits","Total","GPAX");
			
			try{
				String transDesc = "Upper Secondary";
				
				if (transType.equals("01")){
					transDesc = "Primary";
					if (langcodeS.contains("th")){
						transDesc = "ระดับประถมศึกษา";
					}
				}else if (transType.equals("02")){
					transDesc = "Lower Secondary";
					if (langcodeS.contains("th")){
						transDesc = "ระดับมัธยมศึกษาตอนต้น";
					}
				}else if (transType.equals("03")){
					transDesc = "Upper Secondary";
					if (langcodeS.contains("th")){
						transDesc = "ระดับมัธยมศึกษาตอนปลาย";
					}
				}
				Vector tempRow = new Vector();
				tempRow.add("");
				tempRow.add(transDesc);
				tempRow.add(dFormat1.format(sum_credits));
				tempRow.add(dFormat.format(sum_points));
				tempRow.add(dFormat.format(sum_gpax));
				calcReportData.addRow(tempRow);
			}catch(Exception e){
				e.printStackTrace();
			}
			this.fillReportModel(calcReportData, "", "", "", "", "");
			this.fillReportModel(calcReportData, "", String.valueOf(gpaPercent) + "% 3 Year GPA = ", dFormat.format(percentGPAX), "", "");
			this.fillReportModel(calcReportData, "", String.valueOf(this.assessmentPercent) + "% ONET = ", dFormat.format(onetValue), "", "");
			this.fillReportModel(calcReportData, "", "", dFormat.format(percentGPAX + onetValue), "", "");
			Vector tempVec = new Vector();
			tempVec.add(calcReportData);
			try{
				calcReports.addRow(tempVec);
			}catch(Exception e){
				e.printStackTrace();
			}
		}	//do one student
		
	
		String recnum = hasRecord(sa,dlink);
		if (recnum.isEmpty()){
			//insert; quotes in student data are doubled for the SQL literals
			String insertSql = "insert into thaigpax (thcountry, thstate, thdistrict, thgpatype, thsidno, thfname, thlname, thcredit1, thcredit2, thcredit3, thcredit4, thcredit5, thcredit6, thcredit7, thcredit8, thcreditsum, " + 
					"thgrade1, thgrade2, thgrade3, thgrade4, thgrade5, thgrade6, thgrade7, thgrade8, thgpax1, thgpax2, thgpax3, thgpax4, thgpax5, thgpax6, " +
					"thgpax7, thgpax8, thgpaxsum, thgpaxpercent, thonetpercent, thonet, thpercentgpax, thgpaxfinal, thcreatewho, thcreateip, thcreatedate, thchangewho, " +
					"thchangeip, thchangedate) values ('" + sa.getCountry() + "','" + sa.getState() + "','" + (district == null ? null : district.replace("'", "''")) + "','" + transType + "','" + (sidno == null ? null : sidno.replace("'", "''")) + "','" + (fname == null ? null : fname.replace("'", "''")) + "','" + (lname == null ? null : lname.replace("'", "''")) + "','" +
					dFormat1.format(group1_credits) + "','" + dFormat1.format(group2_credits) + "','" + dFormat1.format(group3_credits) + "','" +
					dFormat1.format(group4_credits) + "','" + dFormat1.format(group5_credits) + "','" + dFormat1.format(group6_credits) + "','" +
					dFormat1.format(group7_credits) + "','" + dFormat1.format(group8_credits) + "','" + dFormat1.format(sum_credits) + "','" +
					dFormat.format(group1_points) + "','" + dFormat.format(group2_points) + "','" + dFormat.format(group3_points) + "','" +
					dFormat.format(group4_points) + "','" + dFormat.format(group5_points) + "','" + dFormat.format(group6_points) + "','" +
					dFormat.format(group7_points) + "','" + dFormat.format(group8_points) + "','" + dFormat.format(group1_gpax) + "','" +
					dFormat.format(group2_gpax) + "','" + dFormat.format(group3_gpax) + "','" + dFormat.format(group4_gpax) + "','" +
					dFormat.format(group5_gpax) + "','" + dFormat.format(group6_gpax) + "','" + dFormat.format(group7_gpax) + "','" +
					dFormat.format(group8_gpax) + "','" + dFormat.format(sum_gpax) + "','" + gpaPercent + "','" + assessmentPercent + "','" +
					onetValue + "','" + dFormat.format(percentGPAX) + "','" + dFormat.format(finalGPAX) + "','" +sa.getUserName() + "','" +
					_USER_IP + "', (SELECT CURRENT_DATE),'" + sa.getUserName() + "','" + _USER_IP + "', (SELECT CURRENT_DATE))";
			
			
			try{
				if (debug()) miscLogFile.log(sa.getUserName(), _Class(), "insertSql: " + insertSql);
				dlink.executeUpdate(insertSql,false);
			}catch(Exception e){
				miscLogFile.logStackTrace(sa.getUserName(), _Class(), e.getMessage(), e.getStackTrace());
			}
			
		}else{
			//update
			
			String updateSql = "update thaigpax set thcredit1 = '" + dFormat1.format(group1_credits) + "', thcredit2 = '" + dFormat1.format(group2_credits) + "', " + 
			"thcredit3 = '" + dFormat1.format(group3_credits) + "', thcredit4 = '" + dFormat1.format(group4_credits) + "', " +
			"thcredit5 = '" + dFormat1.format(group5_credits) + "', thcredit6 = '" + dFormat1.format(group6_credits) + "', " +
			"thcredit7 = '" + dFormat1.format(group7_credits) + "', thcredit8 = '" + dFormat1.format(group8_credits) + "', " +
			"thcreditsum = '" + dFormat1.format(sum_credits) + "', thgrade1 = '" + dFormat.format(group1_points) + "', " +
			"thgrade2 = '" + dFormat.format(group2_points) + "', thgrade3 = '" + dFormat.format(group3_points) + "', " +
			"thgrade4 = '" + dFormat.format(group4_points) + "', thgrade5 = '" + dFormat.format(group5_points) + "', " +
			"thgrade6 = '" + dFormat.format(group6_points) + "', thgrade7 = '" + dFormat.format(group7_points) + "', " +
			"thgrade8 = '" + dFormat.format(group8_points) + "', thgpax1 = '" + dFormat.format(group1_gpax) + "', " +
			"thgpax2 = '" + dFormat.format(group2_gpax) + "', thgpax3 = '" + dFormat.format(group3_gpax) + "', " +
			"thgpax4 = '" + dFormat.format(group4_gpax) + "', thgpax5 = '" + dFormat.format(group5_gpax) + "', " +
			"thgpax6 = '" + dFormat.format(group6_gpax) + "', thgpax7 = '" + dFormat.format(group7_gpax) + "', " +
			"thgpax8 = '" + dFormat.format(group8_gpax) + "', thgpaxsum = '" + dFormat.format(sum_gpax) + "', " +
			"thgpaxpercent = '" + gpaPercent + "', thonetpercent = '" + assessmentPercent + "', " +
			"thonet = '" + onetValue + "', thpercentgpax = '" + dFormat.format(percentGPAX) + "', " +
			"thgpaxfinal = '" + dFormat.format(finalGPAX) + "', " + 
			"thchangewho = '" + sa.getUserName() + "', thchangeip = '" + _USER_IP + "', " +
			"thchangedate = (SELECT CURRENT_DATE) where recnum = " + recnum;		
			
			try{
				if (debug()) miscLogFile.log(sa.getUserName(), _Class(), "updateSql: " + updateSql);
				dlink.executeUpdate(updateSql, false);
			}catch(Exception e){
				miscLogFile.logStackTrace(sa.getUserName(), _Class(), e.getMessage(), e.getStackTrace());
			}			
		}
	}	

	/**
	 * Send in 5 strings
	 */
	private void fillReportModel(PamsData calcReportData,
								String column1,
								String column2,
								String column3,
								String column4,
								String column5){
		
		try{
			Vector tempRow = new Vector();
			tempRow.add(column1);
			tempRow.add(column2);
			tempRow.add(column3);
			tempRow.add(column4);
			tempRow.add(column5);
			calcReportData.addRow(tempRow);
			
		}catch(Exception e){
			e.printStackTrace();
		}
		
	}

	private void fillReportModel(PamsData calcReportData,
			int curriculum, 
			String courseName, 
			double points,
			double credits, 
			double gpax){
		
			Vector currRow = new Vector();
			currRow.add(String.valueOf(curriculum));
			currRow.add(courseName);
			currRow.add(dFormat1.format(credits));
			currRow.add(dFormat.format(points));
			currRow.add(dFormat.format(gpax));
			try{
				Vector tempRow = new Vector();
				tempRow.addAll(currRow);
				calcReportData.addRow(tempRow);
				
			}catch(Exception e){
				e.printStackTrace();
			}
	}

	private double doDivision(double dividend, double divisor){
		double quotient = 0.00;
		if (divisor != 0){
			quotient = dividend/divisor;
		}
		String quotientS = dFormat.format(quotient);
		quotient = Double.parseDouble(quotientS);
		return quotient;
	}

    /**
     * Reads the first tsvalue for this student and district, with "01", "02" and "03" each
     * selecting their own type and definition. Any other transType leaves the query text empty.
     * Returns 0.0 when no row exists, the value is not numeric, or the query throws, in which case
     * the exception is logged.
     */
    private double getOnetScore(secAdd sa, PCLDataLink dlink) {
        double value = 0.0;
        ResultSet rs = null;
        String sql = "";

        // escape quotes in the values embedded in the query
        String qDistrict = String.valueOf(district).replace("'", "''");
        String qSidno = String.valueOf(sidno).replace("'", "''");

        if (transType.equals("03")) {
            sql = "select tsvalue from testscore where tscountry = 'TH' and " +
                    "tsstate = 'TH' and tsdistrict = '" + qDistrict + "' and " +
                    "tstypeuuid = '0f8c6e7e-d9d0-45c1-b014-22da6dfa533f' and " +
                    "tsdefinitionuuid = '742685fc-b18e-4ada-bb05-48a060727155' and " +
                    "tssidno = '" + qSidno + "'";
        } else if (transType.equals("02")) {
            sql = "select tsvalue from testscore where tscountry = 'TH' and " +
                    "tsstate = 'TH' and tsdistrict = '" + qDistrict + "' and " +
                    "tstypeuuid = '79ed997e-09c5-46ff-b574-3c4a3eaf5b1e' and " +
                    "tsdefinitionuuid = 'b7b0b9e8-2b7a-4e25-b305-6cb89e1ba033' and " +
                    "tssidno = '" + qSidno + "'";
        } else if (transType.equals("01")) {
            sql = "select tsvalue from testscore where tscountry = 'TH' and " +
                    "tsstate = 'TH' and tsdistrict = '" + qDistrict + "' and " +
                    "tstypeuuid = 'e14fd9c9-dd7b-4c6b-922a-8876e13fcd83' and " +
                    "tsdefinitionuuid = '526f16bd-f648-4e44-9f7a-913efa02281d' and " +
                    "tssidno = '" + qSidno + "'";
        }

        if (debug()) { miscLogFile.log(sa.getUserName(), _Class(), "getOnetScore: " + sql); }

        try {
            rs = dlink.executeQuery(sql, false);

            if (rs.first()) {
                String val = rs.getString("tsvalue");
                try {
                    value = Double.parseDouble(val);
                } catch (Exception e) {
                }

            }
        } catch (Exception e) {
            miscLogFile.logStackTrace(sa.getUserName(), _Class(), e.getMessage(), e.getStackTrace());
        }

        return value;
    }

    /**
     * True when the record comment has H, C or V anywhere. The catalog comment is read only when
     * the record comment is empty, so a nonempty record comment without these letters overrides a
     * flagged catalog. cocomm must not be null.
     */
    protected boolean isHonorCourse(scCourseRecord container, String cocomm){
        // check rawXact rec comments
        if (cocomm.indexOf("H") > -1){
            return true;
        }
        if (cocomm.indexOf("C") > -1) {
            return true;
        }
        if (cocomm.indexOf("V") > -1){
            return true;
        }
        if (cocomm.isEmpty()){
            // check course catalog comments
            cocomm = StringUtil.scrub(container.getComments());
            if (cocomm.indexOf("H") > -1){
                return true;
            }
            if (cocomm.indexOf("C") > -1) {
                return true;
            }
            if (cocomm.indexOf("V") > -1){
                return true;
            }
        }
        return false;
    }

    /**
     * Same lookup rule as isHonorCourse, for W.
     */
    protected boolean isWeightedCourse(scCourseRecord container, String cocomm){
        // check rawXact rec comments
        if (cocomm.indexOf("W") > -1){
            return true;
        }
        if (cocomm.isEmpty()){
            // check course catalog comments
            cocomm = StringUtil.scrub(container.getComments());
            if (cocomm.indexOf("W") > -1){
                return true;
            }
        }
        return false;
    }

    /**
     * Same lookup rule, for V or 4. V also makes a course honor in isHonorCourse.
     */
    protected boolean isAPCourse(scCourseRecord container, String cocomm){
        // check rawXact rec comments
        if (cocomm.indexOf("V") > -1){
            return true;
        }
        if (cocomm.indexOf("4") > -1){
            return true;
        }
        if (cocomm.isEmpty()){
            // check course catalog comments
            cocomm = StringUtil.scrub(container.getComments());
            if (cocomm.indexOf("V") > -1){
                return true;
            }
             if (cocomm.indexOf("4") > -1){
                return true;
            }
        }
        return false;
    }

    /**
     * Same lookup rule, for 7.
     */
    protected boolean isEnrichedCourse(scCourseRecord container, String cocomm){
        // check rawXact rec comments
        if (cocomm.indexOf("7") > -1){
            return true;
        }
        if (cocomm.isEmpty()){
            // check course catalog comments
            cocomm = StringUtil.scrub(container.getComments());
            if (cocomm.indexOf("7") > -1){
                return true;
            }
        }
        return false;
    }

    /**
     * Same lookup rule, for 6.
     */
    protected boolean isIBCourse(scCourseRecord container, String cocomm){
        // check rawXact rec comments
        if (cocomm.indexOf("6") > -1){
            return true;
        }
        if (cocomm.isEmpty()){
            // check course catalog comments
            cocomm = StringUtil.scrub(container.getComments());
            if (cocomm.indexOf("6") > -1){
                return true;
            }
        }
        return false;
    }

    /**
     * Same lookup rule, for D.
     */
    protected boolean isDECourse(scCourseRecord container, String cocomm){
        // check rawXact rec comments
        if (cocomm.indexOf("D") > -1){
            return true;
        }
        if (cocomm.isEmpty()){
            // check course catalog comments
            cocomm = StringUtil.scrub(container.getComments());
            if (cocomm.indexOf("D") > -1){
                return true;
            }
        }
        return false;
    }

        /**
         * Same lookup rule, for N.
         */
        protected boolean isCourseNcode(scCourseRecord container, String cocomm){
        // check rawXact rec comments
        if (cocomm.indexOf("N") > -1){
            return true;
        }
        if (cocomm.isEmpty()){
            // check course catalog comments
            cocomm = StringUtil.scrub(container.getComments());
            if (cocomm.indexOf("N") > -1){
                return true;
            }
        }
        return false;
    }

    /**
     * Same lookup rule, where either P or F marks a credit transfer.
     */
    protected boolean isCreditTransfer(scCourseRecord container, String cocomm){
        // check rawXact rec comments
        if (cocomm.indexOf("P") > -1 || cocomm.indexOf("F") > -1){
            return true;
        }
        if (cocomm.isEmpty()){
            // check course catalog comments
            cocomm = StringUtil.scrub(container.getComments());
            if (cocomm.indexOf("P") > -1 || cocomm.indexOf("F") > -1){
                return true;
            }
        }
        return false;
    }

    /**
     * Calculates Credits Earned for one course (one row of trans certs data)
     *
     * @param i index of the row in matchedVector
     * 
     * @return CuE
     */
    protected float calculateOneCuE(int i) {
        Object[] rec = null;

        // Each element of matchedVector is an Object[] row. Indexes 6, 10 and 14 hold Boolean
        // replaced flags for S1, S2 and final, 15 holds the final's fallback credit, 23 to 25 hold
        // raw record keys for S1, S2 and final, and 26 to 28 hold course records.
        rec = (Object[])matchedVector.elementAt(i);

        rec[2].toString();

        // set myCourseWrapper
        scCourseRecord myCourseWrapper = new scCourseRecord();
        // The highest filled index of 28, 27 and 26 wins. With none filled, an empty
        // scCourseRecord is used.
        if (rec[28] != null){
             myCourseWrapper = (scCourseRecord) rec[28];
        } else if (rec[27] != null){
             myCourseWrapper = (scCourseRecord) rec[27];
        } else if (rec[26] != null){
             myCourseWrapper = (scCourseRecord) rec[26];
        }

        // initialize sem recs;
        Object[] temprecS1 = readFromRawRecs(rec[23].toString());
        Object[] temprecS2 = readFromRawRecs(rec[24].toString());
        Object[] temprecF = readFromRawRecs(rec[25].toString());

        String CuEf = "";                   // credit earned for F recs
        boolean processCourseCatalog = false;   // use course catalog data?
        boolean processSemesterCuE = false;     // use independent sems recs?

        String marks1 = (temprecS1 != null) ? temprecS1[30].toString() : "";
        String marks2 = (temprecS2 != null) ? temprecS2[30].toString() : "";
        String markf = (temprecF != null) ? temprecF[30].toString() : "";

        String CuES1 = "0.0";
        String CuES2 = "0.0";
        // Unboxing throws NullPointerException if a flag is null.
        boolean replaceds1 = (Boolean) (rec[6]);
        boolean replaceds2 = (Boolean) (rec[10]);
        boolean replacedf = (Boolean) (rec[14]);
        String CuPf = rec[15].toString().trim();

        // A replaced record's mark becomes "F" for every later pass check. For the final, this
        // also blocks the rec[15] fallback below.
        if (replaceds1) {
            marks1 = "F";
        }
        if (replaceds2) {
            marks2 = "F";
        }
        if (replacedf) {
            markf = "F";
        }


        // Not guarded, so a non-numeric semester count on the course record throws
        // NumberFormatException to the caller.
        int numsem = Integer.parseInt(myCourseWrapper.getSemesters());

        // A cumulative all-year course earns nothing without a final record when partial credit is
        // off.
        if (myCourseWrapper.isCumulativeAllYearCourse() && !allowPart && (temprecF == null)){
            CuEf = "0.0";
            float p = Float.parseFloat(CuEf);
            return p;
        }
        // process semester records if any if there are no full-year records
        if (!processSemesterCuE) {

            // an F# final mark earns no credit
            if (markf.equals("F#")){
                return 0f;
            }
            // Exactly one semester record on a two-semester course with halfTrick on sends credit
            // to the semester path and ignores any final record. calculateOneCuP repeats this
            // test, so keep the two in step.
            if ((temprecS1 == null | temprecS2 == null) && // one sem rec is missing
                    (!(temprecS1 == null && temprecS2 == null)) && // not both sems
                    (numsem == 2) && // course is Y
                    (halfTrick)) {  // halftrick enabled
                processSemesterCuE = true;
            } else {
                float fval = 0.0f;

                if (temprecF != null) {
                    // Column 29 of a raw record is credit earned and column 30 is the mark. A
                    // passing mark returns the recorded value. A failing mark gives 0, unless
                    // allowPart sends it to the semester records instead. Unparseable text gives
                    // 0.
                    CuEf = temprecF[29].toString();
                    if (!CuEf.equals("")) {
                        if (allowPart && !isPassingGrade(markf)) {
                            processSemesterCuE = true;
                        } else {
                            CuEf = (isPassingGrade(markf) ? CuEf : "0.0");
                            try{
                                float f = Float.parseFloat(CuEf);
                                fval = f;
                            } catch (NumberFormatException e){
                                fval = 0f;
                            }                               
                            return fval;
                        }
                    } else {
                        // The final has no credit earned, so a passing, unreplaced final takes
                        // rec[15] instead.
                        if (isPassingGrade(markf) && !replacedf) {
                            CuEf = CuPf;

                            try{
                                float f = Float.parseFloat(CuEf);
                                return f;
                            } catch (NumberFormatException e){
                                return 0f;
                            }                               
                            
                        } else if (!markf.equals("")) {
                            // A failing final mark without partial credit earns nothing.
                            if (!allowPart) {
                                CuEf = "0.0";

                                try{
                                    float f = Float.parseFloat(CuEf);
                                    return f;
                                } catch (NumberFormatException e){
                                    return 0f;
                                }                               
                            } else if (!isPassingGrade(markf)) {
                                processSemesterCuE = true;
                            }
                        } else {
                            processSemesterCuE = true;
                        }
                    }
                } else {
                    // no fullyear mark, check sem recs
                    processSemesterCuE = true;
                }
            }
        }

        // Each semester adds its own credit earned only when its mark passes, and a blank or
        // missing record counts 0.0. For example, S1 1.0 passing and S2 1.0 failing gives 1.0.
        if (processSemesterCuE) {
            if (temprecS1 != null) {
                CuES1 = temprecS1[29].toString();
                if (CuES1 != null) {
                    if (!CuES1.trim().equals("") ) {
                        CuES1 = (isPassingGrade(marks1) ? CuES1 : "0.0");
                    } else {
                        CuES1 = "0.0";
                    }
                } else {
                    CuES1 = "0.0";
                }
            } else {
                CuES1 = "0.0";
            }

            if (temprecS2 != null) {
                CuES2 = temprecS2[29].toString();
                if (CuES2 != null) {
                    if (!CuES2.trim().equals("")) {
                        CuES2 = (isPassingGrade(marks2) ? CuES2 : "0.0");
                    } else {
                        CuES2 = "0.0";
                    }
                } else {
                    CuES2 = "0.0";
                }
            } else {
                CuES2 = "0.0";
            }

            // return sum of sem records
            String CuEall = "";
            // Not inside a try, so a non-numeric semester credit earned throws
            // NumberFormatException to the caller, unlike the final-record paths, which return 0.
            double dval = Double.parseDouble(CuES1) + Double.parseDouble(CuES2);

            CuEall = "" + dval;
            // A nonzero sum is returned directly, and a zero sum falls back to credit possible
            // below. The string test relies on 0.0 + 0.0 printing as "0.0".
            if (!CuEall.equals("0.0")) {
                return parseFloat(CuEall);
            } else {               
                // Both records are present. Both passing gives full credit possible, and neither
                // passing gives 0.
                if (temprecS1 != null && temprecS2 != null) {
                    float tempCuP = calculateOneCuP(i);
                    CuEall = "" + tempCuP;
                    // if only one semester passes, get half of CuP
                    if (isPassingGrade(marks1) && isPassingGrade(marks2)) {                    
                        return parseFloat(CuEall);
                    } else if (!isPassingGrade(marks1) && isPassingGrade(marks2)){
                        float dCue = parseFloat(CuEall);
                        // Possible credit is halved when exactly one semester passes, but only
                        // above 0.5. For example, CuP 1.0 gives 0.5, while CuP 0.5 stays 0.5
                        // rather than 0.25.
                        return ((dCue > 0.5) ?  dCue/2 : dCue);
                    } else if (isPassingGrade(marks1) && !isPassingGrade(marks2)){
                        float dCue = parseFloat(CuEall);
                    return ((dCue > 0.5) ?  dCue/2 : dCue);
                    } else {
                        return 0f;
                    }
                } else if (temprecS1 != null | temprecS2 != null) {
                    float tempCuP = calculateOneCuP(i);
                    CuEall = "" + tempCuP;
                    if ((!isPassingGrade(marks1) && isPassingGrade(marks2)) | 
                        (isPassingGrade(marks1) && !isPassingGrade(marks2))) { 
                        return parseFloat(CuEall);
                    } else {
                        return 0f;
                    }
                    
                } else {
                    // Neither semester record exists, so either branch ends in 0.
                    if (!isPassingGrade(markf)) {
                        return parseFloat(CuEall);
                    }
                }
            }
        }



        if (processCourseCatalog) {
            CuEf = myCourseWrapper.getCredit();
            markf = rec[12].toString();
            if (finalExists(i)) {
                if (isPassingGrade(markf)) {
                    double dval = 0d;
                    try {
                        dval = Double.parseDouble(CuEf);
                    } catch (NumberFormatException e) {
                        dval = 0d;
                    }
                    String temp = "" + dval;
                    CuEf = temp;
                    try {
                        float f = Float.parseFloat(CuEf);
                        return f;
                    } catch (NumberFormatException e) {
                        return 0f;
                    }
                }
                if (!allowPart) {
                    return 0f;
                }
            }
            if (temprecS1 == null && temprecS2 == null) {
                return 0f;  // no data for this course
            } else if (temprecS1 != null && temprecS2 == null) {
                double dval = 0d;
                try {
                    dval = Double.parseDouble(CuEf);
                } catch (NumberFormatException e) {
                    dval = 0d;
                }
                double cues1 = 0.0d; // cue for sem 1
                double cues2 = 0.0d; // cue for sem 2
                if (isPassingGrade(marks1)) {
                    if (credWarn) {
                        numsem = 2; // HACK - force semesters
                    }
                    if (numsem == 2) {
                        cues1 = dval / 2;
                    } else {
                        cues1 = dval;
                    }
                }
                String temp = "" + cues1;
                CuEf = temp;
                try {
                    float f = Float.parseFloat(CuEf);
                    return f;
                } catch (NumberFormatException e) {
                    return 0f;
                }
            } else if (temprecS1 == null && temprecS2 != null) {
                double dval = 0d;
                try {
                    dval = Double.parseDouble(CuEf);
                } catch (NumberFormatException e) {
                    dval = 0d;
                }
                double cues1 = 0.0d; // cue for sem 1
                double cues2 = 0.0d; // cue for sem 2
                if (isPassingGrade(marks2)) {
                    if (credWarn) {
                        numsem = 2; // HACK - force semesters
                    }
                    if (numsem == 2) {
                        cues2 = dval / 2;
                    } else {
                        cues2 = dval;
                    }
                }
                String temp = "" + cues2;
                CuEf = temp;
                try {
                    float f = Float.parseFloat(CuEf);
                    return f;
                } catch (NumberFormatException e) {
                    return 0f;
                }
            } else {
                double dval = 0d;
                try {
                    dval = Double.parseDouble(CuEf);
                } catch (NumberFormatException e) {
                    dval = 0d;
                }
                double cues1 = 0.0d; // cue for sem 1
                double cues2 = 0.0d; // cue for sem 2
                if (isPassingGrade(marks1)) {
                    if (credWarn) {
                        numsem = 2; // HACK - force semesters
                    }
                    if (numsem == 2) {
                        cues1 = dval / 2;
                    } else {
                        cues1 = dval;
                    }
                }
                if (isPassingGrade(marks2)) {
                    if (credWarn) {
                        numsem = 2; // HACK - force semesters
                    }
                    if (numsem == 2) {
                        cues2 = dval / 2;
                    } else {
                        cues2 = dval;
                    }
                }
                String temp = "" + (cues1 + cues2);
                CuEf = temp;
                try {
                    float f = Float.parseFloat(CuEf);
                    return f;
                } catch (NumberFormatException e) {
                    return 0f;
                }
            }
        }

        return 0f;
    }

    /**
     * Credits possible for row i come from the final record's column 28 if set, else from the
     * semester column 28 values, else from the course record's catalog credit. The catalog credit
     * is halved for a lone semester in the cases below.
     */
    private float calculateOneCuP(int i) {
        Object[] rec = null;
        boolean hasCreditOverride = false;

        rec = (Object[]) matchedVector.elementAt(i);

        rec[2].toString();

        // set myCourseWrapper
        scCourseRecord myCourseWrapper = new scCourseRecord();
        if (rec[28] != null) {
            myCourseWrapper = (scCourseRecord) rec[28];
        } else if (rec[27] != null) {
            myCourseWrapper = (scCourseRecord) rec[27];
        } else if (rec[26] != null) {
            myCourseWrapper = (scCourseRecord) rec[26];
        }

        // initialize sem recs;
        Object[] temprecS1 = readFromRawRecs(rec[23].toString());
        Object[] temprecS2 = readFromRawRecs(rec[24].toString());
        Object[] temprecF = readFromRawRecs(rec[25].toString());

        String CuPf = "";                   // credit earned for F recs
        boolean processCourseCatalog = false;   // use course catalog data?
        boolean processSemesterCup = false;         // use independent sems recs?

        // With useSemestersOnly or semDetail set, the final record is bypassed, unless it is the
        // only record.
        processSemesterCup = useSemestersOnly || semDetail;

        // only a final record: don't use sem recs
        if (temprecS1 == null && temprecS2 == null && temprecF != null) {
            processSemesterCup = false;
        }

        int numsem = Integer.parseInt(myCourseWrapper.getSemesters());

        // process semester records if any if there are no full-year records
        if (!processSemesterCup) {
            if ((temprecS1 == null | temprecS2 == null) && // one sem rec is missing
                    (!((temprecS1 == null) && (temprecS2 == null))) && // not both sems
                    (numsem == 2) && // course is Y
                    (halfTrick)) {  // halftrick enabled
                processSemesterCup = true;
            } else {
                if (temprecF != null) {
                    // Column 28 of a raw record is credit possible. A set value on the final wins
                    // outright and unparseable text returns 0, while blank goes to the catalog.
                    CuPf = temprecF[28].toString();
                    if (!CuPf.equals("")) {
                        try {
                            float f = Float.parseFloat(CuPf);
                            return f;
                        } catch (NumberFormatException e) {
                            return 0f;
                        }
                    }
                    processCourseCatalog = true;
                } else {
                    // no fullyear mark, check sem recs
                    processSemesterCup = true;
                }
            }
        }

        String CuPS1 = "0.0";
        String CuPS2 = "0.0";
        if (processSemesterCup) {
            if (temprecS1 != null) {
                CuPS1 = temprecS1[28].toString();
                if (CuPS1 != null) {
                    // A nonblank value, even "0", counts as an override, so an explicit zero is
                    // returned instead of falling back to the catalog credit.
                    if (!CuPS1.trim().equals("")) {
                        hasCreditOverride = true;
                    } else {
                        CuPS1 = "0.0";
                    }
                } else {
                    CuPS1 = "0.0";
                }
            } else {
                CuPS1 = "0.0";
            }

            if (temprecS2 != null) {
                CuPS2 = temprecS2[28].toString();
                if (CuPS2 != null) {
                    if (!CuPS2.trim().equals("")) {
                        hasCreditOverride = true;
                    } else {
                        CuPS2 = "0.0";
                    }
                } else {
                    CuPS2 = "0.0";
                }
            } else {
                CuPS2 = "0.0";
            }

            // return sum of sem records
            String CuPall = "";
            double dval = 0d;
            // One unparseable semester value zeroes the whole sum. Since that nonblank value
            // already set hasCreditOverride, 0 is returned rather than the catalog credit.
            try {
                dval = Double.parseDouble(CuPS1) + Double.parseDouble(CuPS2);
            } catch (java.lang.NumberFormatException e) {
                dval = 0d;
            }
            CuPall = "" + dval;

            // Only an all-blank pair reaches the catalog. For example, S1 "0.5" with no S2 sums to
            // "0.5" and returns 0.5f.
            if (CuPall.equals("0.0") && !hasCreditOverride) {
                processCourseCatalog = true;
            } else {
                try {
                    float f = Float.parseFloat(CuPall);
                    return f;
                } catch (NumberFormatException e) {
                    return 0f;
                }
            }
        }

        if (processCourseCatalog) {
            CuPf = myCourseWrapper.getCredit();
            // A blank catalog credit means 0 credits possible.
            if (CuPf.equals("")) {
                return 0f;
            } else {
                if (finalExists(i)) {
                    double dval = 0d;
                    try {
                        dval = Double.parseDouble(CuPf);
                    } catch (NumberFormatException e) {
                        dval = 0d;

                    }

                    String temp = "0.0";
                    // With a final and one semester record on a two-semester course, halfTrick
                    // halves the catalog credit, so 1.0 becomes 0.5. Every other case, or
                    // halfTrick off, keeps full credit.
                    if (halfTrick == true) {
                        if (temprecS1 == null && temprecS2 == null) {
                            temp = "" + dval;
                        } else if (temprecS1 != null && temprecS2 == null && numsem == 2) {
                            temp = "" + dval / 2;
                        } else if (temprecS1 == null && temprecS2 != null && numsem == 2) {
                            temp = "" + dval / 2;
                        } else {
                            temp = "" + dval;
                        }
                    } else {
                        temp = "" + dval;
                    }

                    CuPf = temp;
                    try {
                        float f = Float.parseFloat(CuPf);
                        return f;
                    } catch (NumberFormatException e) {
                        return 0f;
                    }

                } else {
                    if (temprecS1 == null && temprecS2 == null) {
                        return 0f;
                    } else if ((temprecS1 != null && temprecS2 == null)) {
                        double dval = 0d;
                        try {
                            dval = Double.parseDouble(CuPf);
                        } catch (NumberFormatException e) {
                            dval = 0d;
                        }
                        // credWarn halves a lone semester's catalog credit even when the catalog
                        // lists one semester.
                        if (credWarn) {
                            numsem = 2; // HACK - force semesters
                        }
                        if (numsem == 2) {
                            dval = dval / 2;
                        }

                        String temp = "" + dval;
                        CuPf = temp;
                        try {
                            float f = Float.parseFloat(CuPf);
                            return f;
                        } catch (NumberFormatException e) {
                            return 0f;
                        }
                    } else if ((temprecS1 == null && temprecS2 != null)) {
                        double dval = 0d;
                        try {
                            dval = Double.parseDouble(CuPf);
                        } catch (NumberFormatException e) {
                            dval = 0d;
                        }
                        if (credWarn) {
                            numsem = 2; // HACK - force semesters
                        }
                        if (numsem == 2) {
                            dval = dval / 2;
                        }

                        String temp = "" + dval;
                        CuPf = temp;
                        try {
                            float f = Float.parseFloat(CuPf);
                            return f;
                        } catch (NumberFormatException e) {
                            return 0f;
                        }
                    } else {
                        // Both semester records are present and there is no final, so the full
                        // catalog credit applies.
                        double dval = 0d;
                        try {
                            dval = Double.parseDouble(CuPf);
                        } catch (NumberFormatException e) {
                            dval = 0d;
                        }
                        String temp = "" + dval;
                        CuPf = temp;
                        try {
                            float f = Float.parseFloat(CuPf);
                            return f;
                        } catch (NumberFormatException e) {
                            return 0f;
                        }
                    }

                }
            }
        }

        return 0f;
    }

	private int loadTranscriptRecords(secAdd sa, PCLDataLink dlink) {
		if (sidno.equals("")) {
			return 0;
		}
		PreparedStatement pstmt = null;
		ResultSet rs = null;

		String sql = "SELECT *, substring(trschyear from 3 for 4) as year FROM transcpt WHERE  trdistrict=? and trsidno = ? ";

		
		if (transType.equals("01")) {
			sql += "AND trgrade in ('141','142','143') ";
		} else if (transType.equals("02")) {
			sql += "AND trgrade in ('151', '152','153') ";
		} else if (transType.equals("03")) {
			sql += "AND trgrade in ('161','162','163') ";
		} else {
			sql += "AND trgrade in ('131', '132','133','141','142','143','151', '152','153','161','162','163') ";
		}

		// AND binds tighter than OR, so each OR branch must repeat the district and student
		// filters. If one is dropped, that branch matches rows of other students.
		sql += " AND (trcomm !~ 'O' or trcomm = '' or trcomm is null) or trdistrict=?  and trsidno = ? and (trgrade is null or trgrade='' or ";

		if (transType.equals("01")) {
			sql += "to_number(trgrade,'999') >='141' and to_number(trgrade,'999') <='143')";
		} else if (transType.equals("02")) {
			sql += "to_number(trgrade,'999') >='151' and to_number(trgrade,'999') <='153')";
		} else if (transType.equals("03")) {
			sql += "to_number(trgrade,'999') >='161' and to_number(trgrade,'999') <='163')";
		} else {
			sql += "to_number(trgrade,'999') >='131' and to_number(trgrade,'999') <='163')";
		}

		// This third branch also takes rows whose trcomm holds F or P, or whose course has an F or
		// P cocomm and fits the grade band.
		sql += " OR trdistrict =? and trsidno =? and ((trcomm LIKE '%F%' OR trcomm LIKE '%P%') OR trcorlocal = (SELECT DISTINCT cocorlocal FROM COURSES WHERE ";

		sql += "trcorlocal = cocorlocal AND (trcomm !~ 'O' or trcomm = '' or trcomm is null) AND ";

		if (transType.equals("01")) {
			sql += "((trgrade is null or trgrade='' or to_number(trgrade,'999') = cogdfrom) OR (cogdfrom >= 141 and cogdfrom <= 143)) ";
		} else if (transType.equals("02")) {
			sql += "((trgrade is null or trgrade='' or to_number(trgrade,'999') = cogdfrom) OR (cogdfrom >= 151 and cogdfrom <= 153)) ";
		} else if (transType.equals("03")) {
			sql += "((trgrade is null or trgrade='' or to_number(trgrade,'999') = cogdfrom) OR (cogdfrom >= 161 and cogdfrom <= 163)) ";
		} else {
			sql += "((trgrade is null or trgrade='' or to_number(trgrade,'999') = cogdfrom) OR cogdfrom >= 131) ";
		}

		sql += "AND (cocomm LIKE '%F%' OR cocomm LIKE '%P%') and (codistrict = ? or codistrict is null or codistrict = ''))) " + "ORDER BY trcomm2 desc,trcorlocal,trrecdate, trschyear,trrectype desc, trrecperiod,recnum asc";

		courseVector.clear();
		this.matchedVector.clear();
		boolean doAddRecord = true;

		Object[] recObject = null;
		int count = 0;

		try {

			if (debug()) {
				miscLogFile.log(sa.getUserName(), _Class(), "loadTranscriptRecords: " + sql);
			}

			// The seven placeholders are bound in text order: district and sidno for each of the
			// three branches, then district for codistrict. Any change to the SQL text must keep
			// this order.
			pstmt = dlink.prepareStatement(sql, false);
			pstmt.setString(1, district);
			pstmt.setString(2, sidno);
			pstmt.setString(3, district);
			pstmt.setString(4, sidno);
			pstmt.setString(5, district);
			pstmt.setString(6, sidno);
			pstmt.setString(7, district);
			rs = pstmt.executeQuery();

			count = 0;
			// The row count comes from moving to the last row and reading its number, then going
			// back to the first. JDBC throws SQLException here if the result set is forward-only.
			if (!rs.last()) {
				return count;
			}
			count = rs.getRow();

			if (count != 0) {

				rs.first();

				do {
					recObject = new Object[65];

					String columnName;
					for (int j = 0; j < 63; j++) {
						columnName = getColumnName("tr", j);
						switch (j) { // different data types need to retrieved sep.

						case 5: // date
							Date davalue = new Date();
							davalue = rs.getDate(columnName);
							// A NULL date becomes the current date, so slot 5 always holds a Date.
							recObject[j] = davalue == null ? new Date() : davalue;
							break;

						case 27: // mark value
							double dvalue = 0.0;
							try {
								// getDouble returns 0 for SQL NULL, so slot 27 is 0.0 for a
								// missing mark.
								dvalue = rs.getDouble(columnName);
							} catch (NullPointerException e) {
								dvalue = 0.0;
							}
							recObject[j] = dvalue;
							break;

						case 28:
						case 29: // nullable fields
							try {
								recObject[j] = rs.getString(columnName) != null ? rs.getString(columnName).trim() : "";
							} catch (NullPointerException e) {
								recObject[j] = "";
							}
							break;

						case 30: // check for invalid grades
							doAddRecord = true;
							String mark = "";
							try {
								mark = rs.getString(columnName).toUpperCase();

								// marks containing * or # count as F
								if (mark.contains("*") || mark.contains("#")) {
									mark = "F";
								}
								recObject[j] = mark;
							} catch (NullPointerException npe) {
								// Slot 30 stays null here; the null check below turns it into "".
								mark = "";
							}
							break;

						case 34: // check whether Replace or Remove
							String value = "";
							try {
								value = rs.getString(columnName);
							} catch (NullPointerException ne) {
								value = "";
							}
							if (value != null) {
								// Only an exact "R" after trimming sets the replace flag.
								if (value.trim().equals("R")) {
									recObject[j] = new Boolean(true);
								} else {
									recObject[j] = new Boolean(false);
								}
							} else {
								recObject[j] = new Boolean(false);
							}
							break;

						case 41:
							recObject[j] = "";
							break;

						default: // anything else is safe to retrieve as an object
							try {
								recObject[j] = rs.getObject(columnName);
							} catch (NullPointerException e) {
								recObject[j] = "";
							}
							break;

						}

						if (recObject[j] == null) {
							recObject[j] = "";
						}

						// Strings are trimmed in place. Dates, numbers and Booleans throw
						// ClassCastException and are kept as they are.
						try {
							recObject[j] = ((String) recObject[j]).trim();
						} catch (ClassCastException cce) {

						}
					}

					/*
					 ** additional fields not available in the transcpt or grades tables
					 */
					recObject[62] = "N"; // N for no, Y for yes
					recObject[63] = "0"; // 0 marks a transcript record

					try {
						// Slot 26 keeps only characters 2 and 3, so "1234" becomes "34". A value
						// shorter than four characters throws. The record is still kept with its
						// raw value, and a line is added to reportV.
						recObject[26] = ((String) recObject[26]).substring(2, 4);
					} catch (Exception e) {
						reportV.addElement("School: " + schoolNumber + " #" + ((String) recObject[6]).trim() + " " + ((String) recObject[7]).trim() + ", " + ((String) recObject[8]).trim()
						    + " has invalid year of '" + ((String) recObject[26]).trim() + "' for " + ((String) recObject[22]).trim() + " " + ((String) recObject[3]).trim()
						    + ((String) recObject[4]).trim() + " record.");
					}

					if (doAddRecord) {
						courseVector.addElement(recObject);
					}
				} while (rs.next());
				rs.close();
				pstmt.close();
				return count;
			}
			return 0;
		} catch (SQLException e) {
			miscLogFile.logStackTrace(sa.getUserName(), _Class(), e.getMessage(), e.getStackTrace());
			reportV.addElement("SQL Exception loadTranscriptRecords() for #" + sidno + " encountered an exception: " + e.getMessage());

		} catch (NullPointerException e) {
			miscLogFile.logStackTrace(sa.getUserName(), _Class(), e.getMessage(), e.getStackTrace());

		}
		return count;
	}

	/**
	 * Loads the grade rows for year into courseVector, using the same slot layout as transcript
	 * rows. Slot 63 is set to "1" so later steps can tell grade rows apart.
	 */
	private int loadGradeRecords(secAdd sa, PCLDataLink dlink) {

		if (sidno.equals("")) {
			return 0;
		}

		int count = 0;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		String sql = "select * from grades where grdistrict = ? and grsidno=? and grschyear=? and ( grrectype='S' or grrectype='F' ) " +
				"and grcorlocal = (select distinct cocorlocal from courses where grcorlocal = cocorlocal ";

		if (transType.equals("01")) {
			sql += "and ((grgrade is null or grgrade='' or to_number(grgrade,'999') = cogdfrom) OR cogdfrom in ('141','142','143')) ";
		} else if (transType.equals("02")) {
			sql += "and ((grgrade is null or grgrade='' or to_number(grgrade,'999') = cogdfrom) OR cogdfrom in ('151', '152','153')) ";
		} else if (transType.equals("03")) {
			sql += "and ((grgrade is null or grgrade='' or to_number(grgrade,'999') = cogdfrom) OR cogdfrom in ('161','162','163')) ";
		} else {
			sql += "and ((grgrade is null or grgrade='' or to_number(grgrade,'999') = cogdfrom) OR cogdfrom in ('131', '132','133','151', '152','153','161','162','163')) ";
		}

		sql += "and (cocomm like '%F%' or cocomm like '%P%') and (codistrict = ? or codistrict is null or codistrict = '')) " + "or grdistrict = ? and grsidno = ? and grschyear =?"
		    + " and (grrectype ='S' or grrectype ='F') " +
		    "and grcorlocal = (select distinct cocorlocal from courses where (codistrict = ? or codistrict is null or codistrict = '') ";

		sql += "and grcorlocal = cocorlocal ";

		if (transType.equals("01")) {
			sql += "and (cogdfrom >='141' and cogdfrom <='143') and to_number(grgrade,'000') >= 141) ";
		} else if (transType.equals("02")) {
			sql += "and (cogdfrom >='151' and cogdfrom <='153') and to_number(grgrade,'000') >= 151) ";
		} else if (transType.equals("03")) {
			sql += "and (cogdfrom >='161' and cogdfrom <='163') and to_number(grgrade,'000') >= 161) ";
		} else {
			sql += "and (cogdfrom >='131' and cogdfrom <='163') and to_number(grgrade,'000') >= 131) ";
		}

		sql += "order by  grcorlocal, grrecdate,grrectype desc, grrecperiod";

		Object[] recObject = null;

		boolean doAddRecord = true;

		try {

			if (debug()) {
				miscLogFile.log(sa.getUserName(), _Class(), "loadGradeRecords: " + sql);
			}

			// The eight placeholders are bound in text order: district, sidno, year and codistrict
			// for the first branch, then district, sidno, year and codistrict for the second.
			pstmt = dlink.prepareStatement(sql, false);
			pstmt.setString(1, district);
			pstmt.setString(2, sidno);
			pstmt.setString(3, year);
			pstmt.setString(4, district);
			pstmt.setString(5, district);
			pstmt.setString(6, sidno);
			pstmt.setString(7, year);
			pstmt.setString(8, district);
			rs = pstmt.executeQuery();
			count = 0;
			if (!rs.last()) {
				return count;
			}
			count = rs.getRow();

			if (count != 0) {
				rs.first(); // Moves the cursor to the first row of this ResultSet object. It returns true if the cursor is on a valid row
							// and false if there are no rows in the result set.

				do {
					recObject = new Object[65];

					String columnName;
					for (int j = 0; j < 63; j++) {
						columnName = getColumnName("gr", j);
						switch (j) { // different data types need to retrieved sep.

						case 5: // date
							Date davalue = new Date();
							davalue = rs.getDate(columnName);
							recObject[j] = davalue == null ? new Date() : davalue;
							break;

						case 27: // mark value
							double dvalue = rs.getDouble(columnName);
							recObject[j] = dvalue;
							break;

						case 28: // nullable fields
						case 29: // nullable fields
							recObject[j] = rs.getString(columnName);
							break;

						case 30: // check for invalid grades
							doAddRecord = true;
							String mark = "";
							try {
								mark = rs.getString(columnName).toUpperCase();

								// marks containing * or # count as F
								if (mark.contains("*") || mark.contains("#")) {
									mark = "F";
								}
								recObject[j] = mark;
							} catch (NullPointerException npe) {
								recObject[j] = "";
							}
							break;

						case 34: // check whether Replace or Remove
							// Slot 34 is only a default here. Case 39 runs later in the same loop
							// and overwrites it.
							recObject[j] = new Boolean(false);
							break;

						case 37:
							recObject[j] = "";
							break;

						// For grade rows, the replace flag comes from an exact "Y" in column 39
						// and is stored in slot 34, the same slot that holds the "R" flag for
						// transcript rows.
						case 39: // stored as the flag five columns earlier
							String value = rs.getString(columnName);
							if (value != null) {
								if (value.trim().equals("Y")) {
									recObject[j - 5] = new Boolean(true);
								} else {
									recObject[j - 5] = new Boolean(false);
								}
							} else {
								recObject[j - 5] = new Boolean(false);
							}
							break;

						case 41:
							recObject[j] = "";
							break;

						default: // anything else is safe to retrieve as an object
							recObject[j] = rs.getObject(columnName);
							break;
						}

						if (recObject[j] == null) {
							recObject[j] = "";
						}

						try {
							recObject[j] = ((String) recObject[j]).trim();
						} catch (ClassCastException cce) {
						}
					}
					// Grade rows have no slot-61 comment, so matchRecords sees it as empty.
					recObject[61] = "";
					recObject[62] = "N"; // N for no, Y for yes
					recObject[63] = "1"; // 1 marks a grades record

					try {
						recObject[26] = ((String) recObject[26]).substring(2, 4);
					} catch (Exception e) {
						reportV.addElement("School: " + schoolNumber + " #" + ((String) recObject[6]).trim() + " " + ((String) recObject[7]).trim() + ", " + ((String) recObject[8]).trim()
						    + " has invalid year of '" + ((String) recObject[26]).trim() + "' for " + ((String) recObject[22]).trim() + " " + ((String) recObject[3]).trim()
						    + ((String) recObject[4]).trim() + " record.");
					}

					if (doAddRecord) {
						courseVector.addElement(recObject);
					}

				} while (rs.next());

				rs.close();
				pstmt.close();
				return count;
			}
			return 0;

		} catch (SQLException e) {
			miscLogFile.logStackTrace(sa.getUserName(), _Class(), e.getMessage(), e.getStackTrace());
			reportV.addElement("SQL Exception loadGradeRecords() for #" + sidno + " encountered an exception: " + e.getMessage());
		} catch (NullPointerException e) {
			miscLogFile.logStackTrace(sa.getUserName(), _Class(), e.getMessage(), e.getStackTrace());
		}
		return count;
	}

	/**
	 * Sorts courseVector by course group, year and course name, then builds one matched record for each raw record not yet used
	 * and adds it to matchedVector.
	 */
	private void matchRecords(secAdd sa, PCLDataLink dlink) {
		Object[] matchedRecord = new Object[29];
		Object[] rawRec1 = null;
		Object[] rawRec2 = null;

		// key fields
		int gradeColumn = 3;
		int markColumn = 4;
		int replaceColumn = 6;
		int yearColumn = 5;
		int recColumn = 23;
		int courseColumn = 26;

		// check that we don't loop again
		String alreadyUsed1 = "N";

		// Sort order is course group, then the two-character year, then the long name. Each
		// comparison rebuilds the courseWrapper field, so after the sort it holds the last
		// compared course. The loop below sets courseWrapper again before reading it.
		Collections.sort(courseVector, new Comparator<Object[]> () {

			@Override
			public int compare(Object[] o1, Object[] o2) {

				int value = 0;
				courseWrapper = new scCourseRecord();
				initialize_course_record(((String) o1[22]).trim());
				String year1  = ((String) o1[26]).trim();
				String name1 = courseWrapper.getLongname();
				String gp1 = courseWrapper.getGroup();
				

				courseWrapper = new scCourseRecord();
				initialize_course_record(((String) o2[22]).trim());
				String year2 = ((String) o2[26]).trim();
				String name2 = courseWrapper.getLongname();
				String gp2 = courseWrapper.getGroup();

				
				value = gp1.compareTo(gp2);  // sort by grouping
				if (value == 0) {
					value = year1.compareTo(year2);  // secondly sort by year
				}
				if (value == 0) {
					value = name1.compareTo(name2); // thirdly sort by name
				}
				return value;
			}
		});

		boolean alreadySeen[] = { false, false, false };

		for (int i = 0; i < courseVector.size(); i++) {
			rawRec1 = (Object[]) courseVector.elementAt(i); // single record
			matchedRecord = new Object[29];

			for (int ii = 0; ii < alreadySeen.length; ii++) {

				alreadySeen[ii] = false;
			}

			alreadyUsed1 = rawRec1[62].toString();

			// Slot 62 changes from "N" to "Y" once a raw record has been turned into a matched
			// record.
			if (!alreadyUsed1.equals("Y")) {
				// this rec now accounted for
				rawRec1[62] = "Y";

				String trrectype = rawRec1[3].toString().trim();
				String trrecperiod = rawRec1[4].toString().trim();

				int rec1 = 23; // semesters
				if (trrectype.equals("S") && trrecperiod.equals("1")) {
					alreadySeen[0] = true;
				} else if (trrectype.equals("S") && trrecperiod.equals("2")) {
					alreadySeen[1] = true;
				} else {
					alreadySeen[2] = true;
				}

				// Each period writes into its own slots of the matched record. S period 1 uses
				// slots 3 to 6, 23 and 26; S period 2 uses slots 7 to 10, 24 and 27; F uses slots
				// 11 to 14, 25 and 28.
				if (trrectype.equals("S") && trrecperiod.equals("1")) {
					gradeColumn = 3;
					markColumn = 4;
					replaceColumn = 6;
					yearColumn = 5;
					rec1 = 23; // semesters
					courseColumn = 26;
				} else if (trrectype.equals("S") && trrecperiod.equals("2")) {
					gradeColumn = 7;
					markColumn = 8;
					replaceColumn = 10;
					yearColumn = 9;
					rec1 = 24; // semesters
					courseColumn = 27;
				} else if (trrectype.equals("F")) {
					gradeColumn = 11;
					markColumn = 12;
					replaceColumn = 14;
					yearColumn = 13;
					rec1 = 25; // semesters
					courseColumn = 28;
				}
				matchedRecord[rec1] = rawRec1[0];

				String trcorlocal1 = rawRec1[22].toString().trim();

				rawRec1[26].toString().trim();
				java.util.Date trrecdate1 = (java.util.Date) rawRec1[5];
				rawRec1[3].toString().trim();
				rawRec1[4].toString().trim();
				String gpny1 = rawRec1[31].toString().trim();
				int iGpny1 = 0;
				try {
					iGpny1 = Integer.parseInt(gpny1);
				} catch (NumberFormatException gpnye) {
					iGpny1 = 0;
				}

				courseWrapper = new scCourseRecord();
				initialize_course_record(trcorlocal1);

				// When slot 28 is non-empty, the comment in slot 61 replaces the course's own
				// cocomm, in upper case.
				if (!rawRec1[28].toString().isEmpty()) {
					courseWrapper.setCocomm(((String) rawRec1[61]).toUpperCase());
				}

				if (!rawRec1[24].toString().isEmpty()) {
					courseWrapper.setCocorcode((String) rawRec1[24]);
				}

				Boolean trreplace1 = null;
				try {
					trreplace1 = (Boolean) rawRec1[34];
				} catch (Exception replacex) {
					trreplace1 = FALSE_BOOL;
				}

				String cogroup = courseWrapper.getGroup();

				matchedRecord[0] = " ";
				matchedRecord[1] = rawRec1[33];
				if ((matchedRecord[1].toString()).trim().length() == 0 || matchedRecord[1] == null) {
					matchedRecord[1] = cogroup; // default to the course group
				}
				// Only a single-digit group survives. For example, "3" is kept and "12" becomes
				// "0".
				matchedRecord[1] = parseInt(matchedRecord[1].toString()) > 9 ? "0" : matchedRecord[1];

				matchedRecord[2] = rawRec1[22];

				// initialize fields 3 to 14: replace flags (6, 10, 14) false, the rest blank
				for (int ii = 3; ii < 15; ii++) {
					if ((ii == 6) || (ii == 10) || (ii == 14)) {
						matchedRecord[ii] = FALSE_BOOL;
					} else {
						matchedRecord[ii] = " ";
					}
				}

				try {
					matchedRecord[15] = formatNumber(rawRec1[28].toString());
				} catch (NullPointerException npe) {
					matchedRecord[15] = " ";
				}

				try {
					matchedRecord[16] = formatNumber(rawRec1[29].toString());
				} catch (NullPointerException npe) {
					matchedRecord[16] = " ";
				}

				// An empty value in slot 16 is shown as "0.0".
				if (matchedRecord[16].toString().length() == 0) {
					matchedRecord[16] = "0.0";
				}

				matchedRecord[17] = " ";
				if (rawRec1[61].toString().length() != 0 || rawRec1[28].toString().length() != 0) {
					matchedRecord[17] = rawRec1[61].toString();
				}
				if (rawRec1[63].equals("1")) {
					matchedRecord[18] = "G";// flag during build stage that this is a grade record
				} else {
					matchedRecord[18] = " ";
				}
				matchedRecord[20] = rawRec1[24]; // column 20, field 21 course code

				if (matchedRecord[22] == null) {
					matchedRecord[22] = " ";
				}

				// If the record has no course code, the code from the course record is used.
				if (matchedRecord[20].toString().length() == 0) {
					matchedRecord[20] = courseWrapper.getCourseCode();
				}

				if (matchedRecord[20].toString().length() == 0) {
					matchedRecord[20] = courseWrapper.getCourseCode();
				}

				matchedRecord[21] = matchedRecord[21] == null ? " " : matchedRecord[21];

				if (matchedRecord[21].toString().length() == 0) {
					if (rawRec1[63].equals("1")) {
						matchedRecord[21] = " ";
					} else {
						matchedRecord[21] = rawRec1[38];
					}
					String school = rawRec1[2].toString();
					if (!school.equals(schoolNumber)) {
						matchedRecord[21] = getSchoolName(sa, dlink, school);
					}
				}
				courseWrapper.getComments();
				matchedRecord[gradeColumn] = rawRec1[27];
				matchedRecord[markColumn] = rawRec1[30];
				matchedRecord[replaceColumn] = rawRec1[34];
				matchedRecord[yearColumn] = rawRec1[26];
				matchedRecord[courseColumn] = courseWrapper;

				// set all null values to " ", should not need this but "just in case"
				for (int o = 0; o < 26; o++) {
					if (matchedRecord[o] == null) {
						matchedRecord[o] = " ";
					}
				}
				matchedVector.add(matchedRecord);

			}

		}

	}

    private void initialize_course_record(String course) {
        scCourseRecord courseRecordWrapper = getCourse(course, district, schoolNumber);

        if (courseRecordWrapper != null) {
            courseWrapper.setLocalName(courseRecordWrapper.getCocorlocal());
            courseWrapper.setGrade(courseRecordWrapper.getCogdfrom());
            courseWrapper.setCredit(courseRecordWrapper.getCocredit());
            courseWrapper.setGroup(courseRecordWrapper.getCogroup());
            courseWrapper.setCourseCode(courseRecordWrapper.getCocorcode());
            courseWrapper.setSemesters(courseRecordWrapper.getCosemesters());
            courseWrapper.setLongname(courseRecordWrapper.getLongname());

            // A comment already set on courseWrapper is kept. Only an empty comment is replaced.
            if (courseWrapper.getComments().equals("")) courseWrapper.setComments(courseRecordWrapper.getCocomm());
        } else {
            // With no course record, these defaults are used: grade 9, credit "1.0", group "0",
            // code "999999" and 2 semesters.
            courseWrapper.setLocalName(course);
            courseWrapper.setGrade(9);
            courseWrapper.setCredit("1.0");
            courseWrapper.setGroup("0");
            courseWrapper.setCourseCode("999999");
            courseWrapper.setSemesters("2");
            courseWrapper.setLongname(course);

            if (courseWrapper.getComments().equals("")) courseWrapper.setComments("");
        }

    }

    /**
     * Element 0 of each raw row is its recnum. The first match is returned, and null means no row
     * has that recnum.
     */
    private Object[] readFromRawRecs(String recnum) {
		Object[] rec = null;

		for (int i = 0; i < courseVector.size(); i++) {
			rec = (Object[]) courseVector.elementAt(i);

			if (rec[0].toString().equals(recnum))
				return rec;
		}

		return null;
	}

	/**
	 * Only the first character is tested. F, I, a leading space and an empty string are all
	 * failing. Every other first character passes.
	 */
	private boolean isPassingGrade(String grade) {
		char c = ' ';
		try {
			c = grade.charAt(0);
			switch (c) {
			case 'F':
			case 'f':
			case 'I':
			case 'i':
			case ' ':
				return false;
			default:
				break;
			}
		} catch (StringIndexOutOfBoundsException e) {

			return false;
		}
		return true;
	}

	/**
	 * Each slash becomes a dash, so "a/b" becomes "a-b". convertSlash does the reverse, and the
	 * two are inverses only for text containing just one of the two characters.
	 */
	protected String convertDash(String text) {
		
		StringBuffer sb = new StringBuffer();
		
		for(int i=0;i<text.length();i++){
			char c = text.charAt(i);
			
			if(c=='/')
				c='-';
			sb.append(c);
		}
		
		return sb.toString();
	}

	protected String convertSlash(String text) {
		
		StringBuffer sb = new StringBuffer();
		
		for(int i=0;i<text.length();i++){
			char c = text.charAt(i);
			
			if(c=='-')
				c='/';
			sb.append(c);
		}
		
		return sb.toString();
	}

	/**
	 * A final grade counts only when neither semesters-only mode nor semester detail with a
	 * semester grade applies.
	 */
	private boolean finalExists(int row) {
		
	    //when only semesters are used, or sem1 or sem2 exist with semester detail, the final grade is not printed
		if(useSemestersOnly || (semDetail && (sem1Exists(row) || sem2Exists(row))))
			return false;
		
	    //otherwise return true if the final is not empty or a whitespace
		Object[] rec = (Object[]) matchedVector.elementAt(row);
		// Row index 13 holds the final grade, 5 holds semester 1 and 9 holds semester 2. A blank
		// or single-space value counts as absent.
		String year = rec[13].toString();		
		return !(year.equals("") || year.equals(" "));
	}

	protected boolean sem1Exists(int row) {
		
	    //if the semester 1 grade is not empty or a whitespace return true
		Object[] rec = (Object[]) matchedVector.elementAt(row);
		String year = rec[5].toString();		
		return !(year.equals("") || year.equals(" "));
	}

	protected boolean sem2Exists(int row) {

		//if the semester 2 grade is not empty or a whitespace return true
		Object[] rec = (Object[]) matchedVector.elementAt(row);
		String year = rec[9].toString();		
		return !(year.equals("") || year.equals(" "));
	}

	/**
	 * Index 0 has no prefix. For "tr", indexes 38 and 39 map to remark and who. For other prefixes
	 * they map to who and replaced. Index 61 gives "trcomm" for "tr" and float9 otherwise. Any
	 * index above 61 also gives float9.
	 */
	protected static String getColumnName(String prefix, int i) {
	 
	  switch (i) {
	  case 0:    return "recnum";
	  case	1	:	return prefix+"district";
	  case	2	:	return prefix+"school";
	  case	3	:	return prefix+"rectype";
	  case	4:	return prefix+"recperiod";
	  case	5:	return prefix+"recdate";
	  case	6:	return prefix+"sidno";
	  case	7:	return prefix+"lname";
	  case	8:	return prefix+"fname";
	  case	9:	return prefix+"midname";
	  case	10:	return prefix+"suffix";
	  case	11:	return prefix+"grade";
	  case	12:	return prefix+"gender";
	  case	13:	return prefix+"ethnic";
	  case	14:	return prefix+"spec0";
	  case	15:	return prefix+"spec1";
	  case	16:	return prefix+"spec2";
	  case	17:	return prefix+"birthdate";
	  case	18:	return prefix+"period";
	  case	19:	return prefix+"room";
	  case	20:	return prefix+"teacher";
	  case	21:	return prefix+"empid";
	  case	22:	return prefix+"corlocal";
	  case	23:	return prefix+"corstate";
	  case	24:	return prefix+"corcode";
	  case	25:	return prefix+"level";
	  case	26:	return prefix+"schyear";
	  case	27:	return prefix+"totgp";
	  case	28:	return prefix+"totgpmis";
	  case	29:	return prefix+"totxtrpts";
	  case	30:	return prefix+"mark";
	  case	31:	return prefix+"gpny";
	  case	32:	return prefix+"readmath";
	  case	33:	return prefix+"comm1";
	  case	34:	return prefix+"comm2";
	  case	35:	return prefix+"comm3";
	  case	36:	return prefix+"comm4";
	  case	37:	return prefix+"comm5";
	  case	38:if(prefix.equals("tr"))
		  		return prefix+"remark";
	  		else return prefix+"who";
	  case	39:
		  if(prefix.equals("tr"))
			  return prefix+"who";
		  else return prefix+"replaced";
	  case	40:	return prefix+"sent";
	  case	41:	return prefix+"sentdate";
	  case	42:	return prefix+"char0";
	  case	43:	return prefix+"char1";
	  case	44:	return prefix+"char2";
	  case	45:	return prefix+"char3";
	  case	46:	return prefix+"char4";
	  case	47:	return prefix+"char5";
	  case	48:	return prefix+"char6";
	  case	49:	return prefix+"char7";
	  case	50:	return prefix+"char8";
	  case	51:	return prefix+"char9";
	  case	52:	return prefix+"float0";
	  case	53:	return prefix+"float1";
	  case	54:	return prefix+"float2";
	  case	55:	return prefix+"float3";
	  case	56:	return prefix+"float4";
	  case	57:	return prefix+"float5";
	  case	58:	return prefix+"float6";
	  case	59:	return prefix+"float7";
	  case	60:  return prefix+"float8";
	  case	61:  if(prefix.equals("tr"))
			  return prefix+"comm";
			  else if(prefix.equals("gr"))
			      return prefix+"float9";
			      else 
       return prefix+"float9";
			
	  default: return prefix+"float9";
	  }
	}

	private String hasRecord(secAdd sa, PCLDataLink dlink) {
		String recnum = ""; PreparedStatement pstmt = null;
		ResultSet rs = null;

		String sql = "select recnum from thaigpax where thcountry = ?"
			        + " and thstate = ?"
			        + " " + " and thdistrict = ?"
			        + " and thgpatype = ?"
			        + " and thsidno=?";

		try {
			if(debug()) miscLogFile.log(sa.getUserName(),_Class(),"hasRecord: " + sql);
				
			pstmt = dlink.prepareStatement(sql, false);
			pstmt.setString(1, String.valueOf(sa.getCountry()));
			pstmt.setString(2, String.valueOf(sa.getState()));
			pstmt.setString(3, district);
			pstmt.setString(4, transType);
			pstmt.setString(5, sidno);
			rs = pstmt.executeQuery();
			// If several rows match, the recnum of the last row is returned. An empty string means
			// no row was found or the query failed.
			if(rs.last()) recnum = rs.getString("recnum");
			rs.close(); pstmt.close();
		} catch (SQLException e) {
                miscLogFile.logStackTrace(sa.getUserName(),_Class(),e.getMessage(),e.getStackTrace());
		reportV.addElement("SQL Exception hasRecords() for #" + sidno + " encountered an exception: "+ e.getMessage());
		}
		return recnum;
	}

    private void setAssessmentPercent(secAdd sa, PCLDataLink dlink) {
	
	  //if the cache contains the assessment percent for this context grab it from the cache
	  //if not, grab it from the db
	  if( assessmentPercentMap.containsKey(district + "|" + schoolNumber + "|" + grade)) {
		  assessmentPercent = (Double) assessmentPercentMap.get(district + "|" + schoolNumber + "|" + grade);
		  }
	   else {
		assessmentPercent = getAssessmentPercent(sa, dlink);
	   }
    }

    private double getAssessmentPercent(secAdd sa, PCLDataLink dlink) {
        double value = 0D;
	 
	ResultSet rs = null;

	String sql = "select swtrgdfrom, swtrgdthru, swgrades, swassespercent"
			+ " from switches "
			+ " where "
			+ " swdistrict=?";

        if (!schoolNumber.equals("700"))
			sql += " and swschool=?";

			// School "700" drops the swschool filter, so the lookup covers the whole district.
			// Only rectype '13' rows are read, and only the first row returned is used.
			sql += " and swyear=? and strpos(swgrades, '" + grade + "') > 0 and swrectype='13'";
		
		if(debug()) miscLogFile.log(sa.getUserName(), _Class(), "getAssessmentPercent: " + sql);

		try {
			PreparedStatement pstmt = dlink.prepareStatement(sql, false);
			int param = 1;
			pstmt.setString(param++, district);
			if (!schoolNumber.equals("700"))
				pstmt.setString(param++, schoolNumber);
			pstmt.setString(param, year);
			rs = pstmt.executeQuery();

			// When no row matches, 0 is returned and nothing is cached, so the next call for the
			// same key queries again.
			if (rs.first()) {
				value = rs.getDouble("swassespercent");
				String swgrades = StringUtil.scrub(rs.getString("swgrades"));

				// cache the percent for every grade this switch covers
				try {
					String[] Grade = swgrades.split(",");
					for (int i=0; i < Grade.length; i++) {
						int sGrade = Integer.parseInt(Grade[i]);
						assessmentPercentMap.put(district + "|" + schoolNumber + "|" + sGrade, value);
					}
				} catch (Exception e) {
				
				}
			}
		} catch (Exception e) {
			miscLogFile.logStackTrace(sa.getUserName(),_Class(),e.getMessage(),e.getStackTrace());
		}

		return value;
    }

    /**
     * Four passes in order: this school without an "O" comment, then school "700" without "O",
     * then this school allowing "O", then "700" allowing "O". Every pass also needs cogdfrom of at
     * least 9 or an "F" or "P" comment. The first hit in array order wins, and when nothing
     * matches, the fresh record built on the first line is returned.
     */
    private scCourseRecord getCourse(String coursename, String district,
			String school) {
		scCourseRecord course = new scCourseRecord();

		for (int i = 0; i < courseRecords.length; i++) {

			if (courseRecords[i].getCodistrict().equals(district)
					&& courseRecords[i].getCocorlocal().equals(coursename)
					&& courseRecords[i].getCoschool().equals(school)
					&& !courseRecords[i].getCocomm().contains("O")
					&& (courseRecords[i].getCogdfrom() >= 9 ||
					courseRecords[i].getCocomm().contains("F") ||
					courseRecords[i].getCocomm().contains("P"))) {
				course = courseRecords[i];
				break;
			}
		}

		// Each later pass runs only while the chosen record's local name still differs from
		// coursename.
		if (!course.getCocorlocal().equals(coursename)) {
			for (int i = 0; i < courseRecords.length; i++) {

				if (courseRecords[i].getCodistrict().equals(district)
				        && courseRecords[i].getCocorlocal().equals(coursename)
				        && courseRecords[i].getCoschool().equals("700")
				        && !courseRecords[i].getCocomm().contains("O")
					&& (courseRecords[i].getCogdfrom() >= 9 ||
                        courseRecords[i].getCocomm().contains("F") ||
                        courseRecords[i].getCocomm().contains("P"))) {
					course = courseRecords[i];
					break;
				}
			}
		}

		if (!course.getCocorlocal().equals(coursename)) {
			for (int i = 0; i < courseRecords.length; i++) {
				if (courseRecords[i].getCodistrict().equals(district)
				        && courseRecords[i].getCocorlocal().equals(coursename)
				        && courseRecords[i].getCoschool().equals(school)
				        && (courseRecords[i].getCogdfrom() >= 9 ||
						courseRecords[i].getCocomm().contains("F") ||
						courseRecords[i].getCocomm().contains("P"))) {
					course = courseRecords[i];
					break;
				}
			}
		}

		if (!course.getCocorlocal().equals(coursename)) {
			for (int i = 0; i < courseRecords.length; i++) {
				if (courseRecords[i].getCodistrict().equals(district)
				        && courseRecords[i].getCocorlocal().equals(coursename)
				        && courseRecords[i].getCoschool().equals("700")
				        && (courseRecords[i].getCogdfrom() >= 9 ||
						courseRecords[i].getCocomm().contains("F") ||
						courseRecords[i].getCocomm().contains("P"))) {
					course = courseRecords[i];
					break;
				}
			}
		}

		return course;
	}

	private void setCourseArray(secAdd sa, PCLDataLink dlink) {
		
		// A failed load caches an empty array, so this district and school are not loaded again by
		// this object.
		courseRecords = (scCourseRecord[]) courseRecordsMap.get("" + district + "" + "|" + "" + schoolNumber + "");
	
		if (courseRecords == null) {
			courseRecords = getCourseArray(sa, dlink);
                        courseRecordsMap.put("" + district + "" + "|" + "" + schoolNumber + "", courseRecords);
	  	}
		
	}

	private scCourseRecord[] getCourseArray(secAdd sa, PCLDataLink dlink) {
		scCourseRecord[] recs = new scCourseRecord[0];

		try {
			recs = scCourseUtility.loadCourses(scCourseUtility
		                .getCoursesWithGdRange(district, schoolNumber, 131,
		                        163, false, dlink, "*", "", false, langcodeS,
		                        true));
		} catch (Exception e) {
                miscLogFile.logStackTrace(sa.getUserName(),_Class(),e.getMessage(),e.getStackTrace());
			reportV.addElement("getCourseArray() for school " + schoolNumber
			        + " encountered an exception: " + e.getMessage());
		}

		return recs;
	}

	/**
	 * Unparseable input gives 0, so 0 cannot be told apart from a real zero. Integer.parseInt
	 * reports null as NumberFormatException, so null also gives 0.
	 */
	private int parseInt(String sint) {
		int i = 0;

		try {
			i = Integer.parseInt(sint);
		} catch (NumberFormatException e) {
			i = 0;
		}

		return i;
	}

	private float parseFloat(String sint) {
		float f = 0;

		try {
			f = Float.parseFloat(sint);
		} catch (NumberFormatException e) {
			f = 0;
		}

		return f;
	}

	/**
	 * Input is trimmed first. ".5" becomes "0.5", a single character such as "7" becomes "7.0",
	 * and anything longer, such as "12" or "1.5", is returned unchanged.
	 */
	protected static String formatNumber(String num1) {
		
		num1=num1.trim();
		
		if(num1.equals(".5"))
			return "0.5";
		
		if(num1.length()==1)
			return num1+".0";
		
		return num1;
		
	}

	 protected String getSchoolName(secAdd sa, PCLDataLink dlink, String school) {
	        ResultSet rs = null;
		// A single space is returned when no sponsor row exists, the query fails or spname is
		// null.
		String result = " ";

	        String sql = "select spname from sponsor where spdistrict=?" + " and spschool=?";

	        try {
		    PreparedStatement pstmt = dlink.prepareStatement(sql, false);
		    pstmt.setString(1, district);
		    pstmt.setString(2, school);
		    rs = pstmt.executeQuery();
	            if (rs.first()) {
			try{
	                    result = rs.getString("spname").trim();
			} catch(Exception e) {
			    result = " ";
			  }
			rs.close();
	            }
	        } catch (SQLException e) {
		    miscLogFile.logStackTrace(sa.getUserName(),_Class(),e.getMessage(),e.getStackTrace());
		    reportV.addElement("SQL Exception in getSchoolName() for year " + year + " and school " + school + " encountered an exception: "+ e.getMessage());
		    } catch(NullPointerException npe ){
		    miscLogFile.logStackTrace(sa.getUserName(),_Class(),npe.getMessage(),npe.getStackTrace());
	            }
	        return result;
	    }

	private String _Class(){return("trThaiGpaLogic");}
}
