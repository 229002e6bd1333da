package TalveLio.transcripts;
import TalveLio.misc.StringUtil;
import com.belbetec.PamsDataTypes.Types.secAdd;

/**
 * Holds one student's identifying fields, one-character codes and float figures, and renders them
 * as a single SQL value list.
 */
public class trThaiGpaLogic {
	/**
	 * These start empty rather than null, so a value list built before they are set still gets
	 * them as quoted text.
	 */
	private String year = "", district ="", schoolNumber=""; 
	private String sidno;
    String lowp1, lowp2, lowp3, lowp4, lowp5, lowp6, lowp7, lowp8, 
    lows1, lows1d, lows2, lows2d, lows3, lows4, 
    lowe1, lowe2, lowe3, lowe4,
    lowf1, lowf1d, lowf1s, lowf2, lowf2d, lowf2s,
    lowcf, lowcs, lowcd;
    
    
    String hometea;
    String stu_grade;
   

    float alpp1Gpa, nump1Gpa, alpp2Gpa, nump2Gpa, alpp3Gpa, nump3Gpa, alpp4Gpa, nump4Gpa, alpp5Gpa, nump5Gpa, alpp6Gpa, nump6Gpa, alpp7Gpa, nump7Gpa, alpp8Gpa, nump8Gpa;

    float alps1Gpa, nums1Gpa, alps2Gpa, nums2Gpa, alps3Gpa, nums3Gpa, alps4Gpa, nums4Gpa;
    float alpe1Gpa, nume1Gpa, alpe2Gpa, nume2Gpa, alpe3Gpa, nume3Gpa, alpe4Gpa, nume4Gpa;
    float alpf1Gpa, numf1Gpa, alpf2Gpa, numf2Gpa;

    float adj_alpp1Gpa, adj_nump1Gpa, adj_alpp2Gpa, adj_nump2Gpa, adj_alpp3Gpa, adj_nump3Gpa, adj_alpp4Gpa, adj_nump4Gpa, adj_alpp5Gpa, adj_nump5Gpa, adj_alpp6Gpa, adj_nump6Gpa, adj_alpp7Gpa, adj_nump7Gpa, adj_alpp8Gpa, adj_nump8Gpa;
    float adj_alps1Gpa, adj_nums1Gpa, adj_alps2Gpa, adj_nums2Gpa, adj_alps3Gpa, adj_nums3Gpa, adj_alps4Gpa, adj_nums4Gpa;
    float adj_alpe1Gpa, adj_nume1Gpa, adj_alpe2Gpa, adj_nume2Gpa, adj_alpe3Gpa, adj_nume3Gpa, adj_alpe4Gpa, adj_nume4Gpa;
    float adj_alpf1Gpa, adj_numf1Gpa, adj_alpf2Gpa, adj_numf2Gpa;
    float adj_numf1dGpa, adj_numf2dGpa, adj_numf1sGpa, adj_numf2sGpa;
    float numf1dGpa, numf2dGpa, numf1sGpa, numf2sGpa;
    float  adj_alpf1dGpa, adj_alpf2dGpa, adj_alpf1sGpa, adj_alpf2sGpa, alpf1dGpa, alpf2dGpa, alpf1sGpa, alpf2sGpa;
    
    float alpcf, alpcs, alpcd, numcf, numcs, numcd;
    float  adj_alpcf, adj_alpcs, adj_alpcd, adj_numcf, adj_numcs, adj_numcd;
    
    
    float adj_nums1dGpa, adj_nums2dGpa, nums1dGpa, nums2dGpa, adj_alps1dGpa, adj_alps2dGpa, alps1dGpa, alps2dGpa;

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


}
