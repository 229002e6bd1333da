/*
 * Defines a fixed set of achievement marks, each pairing a short stored value with a three-letter
 * display text and registering it under this class's name through the EnumeratedType base. The
 * static parseText and parseValue methods hand that same name to the base lookups, so each finds
 * only marks of this kind, and they cast the result back to AchievementType.
 */
package TalveLio.grades;

class AchievementType extends EnumeratedType
{
	private static final String type = AchievementType.class.getName();
	
	public static AchievementType ADV = new AchievementType("A", "ADV");
	public static AchievementType MAS = new AchievementType("M", "MAS");
	public static AchievementType BAS = new AchievementType("B", "BAS");
	public static AchievementType APP = new AchievementType("AB", "APP");
	public static AchievementType UNS = new AchievementType("U", "UNS");
	public static AchievementType INC = new AchievementType("I", "INC");
	public static AchievementType BLANK = new AchievementType("", "   ");
	
	public static AchievementType FND = new AchievementType("F", "FND");
	public static AchievementType PRE = new AchievementType("PF", "PRE");
	public static AchievementType EXC = new AchievementType("ES", "EXC");
	public static AchievementType STD = new AchievementType("MS", "STD");
	public static AchievementType WTS = new AchievementType("WS", "WTS");
	
	public AchievementType(String value, String text)
	{
		super(type, value, text);
	}
	
	/**
	 * Finds a mark by its display text, such as "ADV", rather than by its stored value.
	 */
	public static AchievementType parseText(String s)
	{
		return (AchievementType)parseTextOf(type, s);
	}
	
	/**
	 * Finds a mark by its stored value, such as "A" for ADV, which is the shorter form of each
	 * pair.
	 */
	public static AchievementType parseValue(String s)
	{
		return (AchievementType)parseValueOf(type, s);
	}
}
