package TalveLio.grades;

import java.util.HashMap;
import java.util.Iterator;

/**
 * This class represents an enumerated type and is the skeleton of implementing
 * enumerated type. Every instance registers itself under its type and value.
 */
public class EnumeratedType
{
	/**
	 * Shared by all subclasses and keyed "type:value"; a later instance with the same key replaces
	 * the earlier one.
	 */
	private static HashMap entries = new HashMap();

	private String type;

	private String text;

	private String value;

	/**
	 * Constructor.
	 * 
	 * @param a_type
	 *            type the entry belongs to
	 * @param a_value
	 *            value of the entry, also used as its text
	 */
	public EnumeratedType(String a_type, String a_value)
	{
		this(a_type, a_value, a_value);
	}

	/**
	 * Constructor.
	 * 
	 * @param a_type
	 *            type the entry belongs to
	 * @param a_value
	 *            value of the entry
	 * @param a_text
	 *            display text of the entry
	 */
	public EnumeratedType(String a_type, String a_value, String a_text)
	{
		type = a_type;
		value = a_value;
		text = a_text;

		String _key = makeKey(a_type, a_value);
		// Every instance is registered on construction, and the registry keeps every instance it
		// is given.
		entries.put(_key, this);
	}

	private static String makeKey(String a_type, String a_value)
	{
		return a_type + ":" + a_value;
	}

	public String getValue()
	{
		return value;
	}

	public String getText()
	{
		return text;
	}

	public String getType()
	{
		return type;
	}

	@Override
	public String toString()
	{
		return getText();
	}

	public static EnumeratedType parseValueOf(String a_type, String a_value)
	{
		EnumeratedType _et = (EnumeratedType) entries.get(makeKey(a_type, a_value));
		return _et;
	}

	public static EnumeratedType parseTextOf(String a_type, String a_text)
	{
		// Linear scan. If two entries of one type share a text, the one HashMap iteration reaches
		// first is returned.
		Iterator _it = entries.values().iterator();
		EnumeratedType _et;
		while (_it.hasNext())
		{
			_et = (EnumeratedType) _it.next();
			if (a_type.equals(_et.getType()) && a_text.equals(_et.getText()))
			{
				return _et;
			}
		}
		// When no text matches, null is returned, as parseValueOf does for an unknown value.
		return null;
	}

	@Override
	public boolean equals(Object a_obj)
	{
		if (a_obj == null)
			return false;
		if ((a_obj instanceof EnumeratedType) == false)
			return false;
		EnumeratedType _eto = (EnumeratedType) a_obj;
		// Equality compares value only, so entries of different types with the same value are
		// equal.
		return _eto.getValue().equals(getValue());
	}

}
