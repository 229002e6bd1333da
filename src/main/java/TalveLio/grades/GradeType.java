package TalveLio.grades;

/**
 * This extends enumerated type and creates the entries for the grade types.
 */
public class GradeType extends EnumeratedType
{
	/**
	 * Using the class name as the type keeps these values apart from other types in the shared
	 * registry.
	 */
	private static final String type = GradeType.class.getName();

	/**
	 * Each constant registers itself when the class is initialised. parseValue looks it up by its
	 * one-letter value.
	 */
	public static GradeType ALPHA = new GradeType("A", "Letter Grade");

	public static GradeType NUMERIC = new GradeType("N", "Numerical Grade");

	public static GradeType SNUALP = new GradeType("S", "SNU Letter Grade");

	public static GradeType SNUNUM = new GradeType("U", "SNU Numeric Grade");

	public static GradeType SNUPLUSALP = new GradeType("T", "SNU Letter Plus");

	public static GradeType SNUPLUSNUM = new GradeType("V", "SNU Numeric Plus");

	public static GradeType OSNALP = new GradeType("O", "OSN Letter Grade");

	public static GradeType OSNNUM = new GradeType("Z", "OSN Numeric Grade");

	public static GradeType OSNUALP = new GradeType("X", "OSNU Letter Grade");

	public static GradeType OSNUNUM = new GradeType("Y", "OSNU Numeric Grade");

	/**
	 * Constructor.
	 * 
	 * @param a_value
	 *            value of the grade type
	 * @param a_text
	 *            display text of the grade type
	 */
	public GradeType(String a_value, String a_text)
	{
		super(type, a_value, a_text);
	}

	public static GradeType parseText(String a_s)
	{
		return (GradeType) parseTextOf(type, a_s);
	}

	public static GradeType parseValue(String a_s)
	{
		return (GradeType) parseValueOf(type, a_s);
	}

}
