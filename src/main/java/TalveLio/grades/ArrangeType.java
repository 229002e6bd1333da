/*
 * Lists the orderings by which assignments can be arranged, each registered under this class's
 * name so parseValue can find it again.
 */
package TalveLio.grades;

public class ArrangeType extends EnumeratedType
{
	private static final String type = ArrangeType.class.getName();
	
	public static ArrangeType USER_SELECTION = new ArrangeType("User Selection");
	public static ArrangeType ALPHA = new ArrangeType("Alphabetical");
	public static ArrangeType DATE_DUE = new ArrangeType("Date Due");
	public static ArrangeType TYPE = new ArrangeType("Assignment Type");
	public static ArrangeType DATE_ASSIGNED = new ArrangeType("Date Assigned");
	
	
	/**
	 * Only a value is given, so each ordering's label is also its lookup key.
	 */
	public ArrangeType(String value)
	{
		super(type, value);
	}
	
	public static ArrangeType parseValue(String s)
	{
		return (ArrangeType)parseValueOf(type, s);
	}
}
