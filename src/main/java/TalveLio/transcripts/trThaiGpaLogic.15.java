package TalveLio.transcripts;
import TalveLio.misc.StringUtil;
import TalveLio.sched.scCourseRecord;
import com.belbetec.PamsDataTypes.Types.secAdd;
import java.util.HashMap;
import java.util.Vector;

/**
 * Holds one student's identifying values, low-grade flags and GPA results, and renders them as SQL
 * column assignments.
 */
public class trThaiGpaLogic {

	private String year = "";
	private String district = "";
	private String schoolNumber = "";
	/**
	 * Unlike year, district and schoolNumber, sidno has no initial value, so it stays null until
	 * it is assigned.
	 */
	private String sidno;

	/**
	 * Each low flag is written as a single character, and anything longer is cut to its first
	 * character.
	 */
	String lowp1, lowp2, lowp3, lowp4, lowp5, lowp6, lowp7, lowp8, lows1, lows1d, lows2, lows2d, lows3, lows3d, lows4;
	String lows4d, lowe1, lowe2, lowe3, lowe4, lowf1, lowf1d, lowf1s, lowf2, lowf2d, lowf2s, lowcf, lowcs, lowcd;

	String hometea, stu_grade;

	/**
	 * As fields these start at 0.0, so a GPA that is never computed is written as 0.0 and not left
	 * unchanged.
	 */
	float alpp1Gpa, nump1Gpa, alpp2Gpa, nump2Gpa, alpp3Gpa, nump3Gpa, alpp4Gpa, nump4Gpa, alpp5Gpa, nump5Gpa, alpp6Gpa,
			nump6Gpa, alpp7Gpa, nump7Gpa, alpp8Gpa, nump8Gpa, alps1Gpa, nums1Gpa, alps2Gpa, nums2Gpa, alps3Gpa, nums3Gpa,
			alps4Gpa, nums4Gpa, alpe1Gpa, nume1Gpa, alpe2Gpa, nume2Gpa, alpe3Gpa, nume3Gpa, alpe4Gpa, nume4Gpa,
			alpf1Gpa, numf1Gpa, alpf2Gpa, numf2Gpa;

	/**
	 * The adj_ values are written to the gpgpaadj… columns that match their unadjusted
	 * counterparts.
	 */
	float adj_alpp1Gpa, adj_nump1Gpa, adj_alpp2Gpa, adj_nump2Gpa, adj_alpp3Gpa, adj_nump3Gpa, adj_alpp4Gpa, adj_nump4Gpa,
			adj_alpp5Gpa, adj_nump5Gpa, adj_alpp6Gpa, adj_nump6Gpa, adj_alpp7Gpa, adj_nump7Gpa, adj_alpp8Gpa,
			adj_nump8Gpa, adj_alps1Gpa, adj_nums1Gpa, adj_alps2Gpa, adj_nums2Gpa, adj_alps3Gpa, adj_nums3Gpa,
			adj_alps4Gpa, adj_nums4Gpa, adj_alpe1Gpa, adj_nume1Gpa, adj_alpe2Gpa, adj_nume2Gpa, adj_alpe3Gpa,
			adj_nume3Gpa, adj_alpe4Gpa, adj_nume4Gpa, adj_alpf1Gpa, adj_numf1Gpa, adj_alpf2Gpa, adj_numf2Gpa;

	float adj_numf1dGpa, adj_numf2dGpa, adj_numf1sGpa, adj_numf2sGpa, numf1dGpa, numf2dGpa, numf1sGpa, numf2sGpa;
	float adj_alpf1dGpa, adj_alpf2dGpa, adj_alpf1sGpa, adj_alpf2sGpa, alpf1dGpa, alpf2dGpa, alpf1sGpa, alpf2sGpa;

	float alpcf, alpcs, alpcd, numcf, numcs, numcd, adj_alpcf, adj_alpcs, adj_alpcd, adj_numcf, adj_numcs, adj_numcd;

	float adj_nums1dGpa, adj_nums2dGpa, adj_nums3dGpa, adj_nums4dGpa, nums1dGpa, nums2dGpa, nums3dGpa, nums4dGpa,
			adj_alps1dGpa, adj_alps2dGpa, adj_alps3dGpa, adj_alps4dGpa, alps1dGpa, alps2dGpa, alps3dGpa, alps4dGpa;

	// doubles single quotes so a value can sit inside an SQL string literal
	private static String escapeSqlLiteral(String value) {
		// A null input stays null and is not turned into an empty literal.
		return value == null ? null : value.replace("'", "''");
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

	// flag to run for just one student at a time
	protected boolean doOneStudent = false;

	// define globals for dealing with whitespace
	private static final String BLANK_STRING = " ";
	private static final String EMPTY_STRING = "";
	private static final int INCLUDE = 0;
	private static final int REPLACE = 1;
	private boolean allowPart = true;
	protected boolean semDetail = false;
	private boolean halfTrick = true;
	boolean loadGradesOverride = false;
	private scCourseRecord[] courseRecords;
	private Vector courseVector = new Vector();
	protected Vector matchedVector = new Vector();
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

	// flags to modify search options
	private String asOfDate = "";
	/**
	 * All search options start off except half credit, which starts on.
	 */
	private boolean useFinalOnly = false;
	private boolean useSemestersOnly = false;
	private boolean useCurrentGrades = false;
	private boolean useHalfCredit = true;
	private boolean includePGrade = false;
	private HashMap courseRecordsMap;

	private HashMap assessmentPercentMap = new HashMap();
	/**
	 * Starts at 0.0 until a percentage is assigned.
	 */
	private double assessmentPercent = 0.0;
}
