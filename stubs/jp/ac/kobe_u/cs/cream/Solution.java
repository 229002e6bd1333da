/*
 * Stand-in for the Cream constraint solver's Solution (see Network): the values found for the
 * variables of a network.
 */
package jp.ac.kobe_u.cs.cream;

public class Solution
{
	private final int[] values;

	Solution(int[] values)
	{
		this.values = values.clone();
	}

	public int getIntValue(IntVariable v)
	{
		return v.value(values);
	}
}
