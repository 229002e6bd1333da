/*
 * Stand-in for the Cream constraint solver's IntegerFactory (see Network): shared Integer objects.
 */
package pams.jp.ac.kobe_u.cs.cream;

public class IntegerFactory
{
	public static Integer getInstance(int value)
	{
		return Integer.valueOf(value);
	}
}
