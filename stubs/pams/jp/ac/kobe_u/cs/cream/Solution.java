/*
 * Stand-in for the Cream constraint solver's Solution (see Network): the values found for the
 * variables of a network.
 */
package pams.jp.ac.kobe_u.cs.cream;

import java.util.NoSuchElementException;

public class Solution
{
	private final Network net;
	private final int[] values;

	Solution(Network net, int[] values)
	{
		this.net = net;
		this.values = values.clone();
	}

	public int getIntValue(IntVariable v)
	{
		if (v.net != net)
			throw new NoSuchElementException(String.valueOf(v));
		return v.value(values);
	}
}
