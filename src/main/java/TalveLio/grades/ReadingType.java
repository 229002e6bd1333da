package TalveLio.grades;

/**
 * This extends enumerated type and creates the entries for the reading
 * assessment options.
 */
class ReadingType extends EnumeratedType
{
	private static final String type = ReadingType.class.getName();

	/**
	 * The display text is three spaces, so parseText finds this entry only with exactly that text.
	 */
	public static ReadingType BLANK = new ReadingType("", "   ");

	public static ReadingType ABV = new ReadingType("ABV", "ABV");

	public static ReadingType BAS = new ReadingType("BAS", "BAS");

	public static ReadingType BLW = new ReadingType("BLW", "BLW");

	/**
	 * Constructor.
	 * 
	 * @param a_value
	 *            value of the reading type
	 * @param a_text
	 *            display text of the reading type
	 */
	public ReadingType(String a_value, String a_text)
	{
		super(type, a_value, a_text);
	}

	public static ReadingType parseText(String a_s)
	{
		return (ReadingType) parseTextOf(type, a_s);
	}

	public static ReadingType parseValue(String a_s)
	{
		return (ReadingType) parseValueOf(type, a_s);
	}
}
