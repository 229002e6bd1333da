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

/**
 * Reads GPA options from a request map into instance fields and runs either grade or transcript
 * processing. All state lives in fields and is overwritten on each call, so one instance serves
 * one call at a time.
 */
public class trThaiGpaLogic {

	protected boolean doOneStudent = false;
	private String asOfDate = "";
	private boolean useFinalOnly = false;
	private boolean useSemestersOnly = false;
	private boolean useCurrentGrades = false;
	private boolean useHalfCredit = true;
	private boolean includePGrade = false;

	private final boolean showAlphaBasicCalc = false;
	private final boolean showAlphaHonorCalc = false;
	private final boolean showNumericBasicCalc = false;
	public boolean keepProcessing = true;
	private boolean calcSingle = false;
	private PamsData calcReports = new PamsData();

	private String year = "",
	 district = "",
       schoolNumber = "",
		schoolList = "",
		termList = "",
       gradeList = "",
		mode = "",
		EMPTY = "";
	private String stuSidno = "";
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

	// THAIstudent specific values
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

	private HashMap switches = new HashMap();
	private HashMap courses = new HashMap();
	private HashMap qualityPointMap = new HashMap();

	private Vector reportV = new Vector(1, 1);
	private Vector errorV = new Vector(1, 1);
	private DecimalFormat dFormat = new DecimalFormat("0.00");
	private DecimalFormat dFormat1 = new DecimalFormat("0.0");
	/**
	 * Static, so one instance is shared by every object of this class; DecimalFormat is not
	 * synchronized, so it must not be used from several threads at once.
	 */
	static final DecimalFormat decimalFormat2 = new DecimalFormat("0.0000");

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

	
}
