/*
 * Stand-in for the maker's MyIntDomain of the Cream constraint solver (see Network): a domain that
 * starts empty and takes values one by one; a value added twice is kept once, and the search
 * tries the values in the order they were added.
 */
package pams.jp.ac.kobe_u.cs.cream;

import java.util.ArrayList;
import java.util.List;

public class MyIntDomain extends IntDomain
{
	// Bounds set by the callers for all domains; the stand-in's arithmetic is exact and needs none.
	public static int MIN_VALUE = Integer.MIN_VALUE;
	public static int MAX_VALUE = Integer.MAX_VALUE;

	private final List<Integer> values = new ArrayList<Integer>();

	public MyIntDomain()
	{
	}

	public void add(int value)
	{
		if (!values.contains(value))
			values.add(value);
	}

	public boolean isEmpty()
	{
		return values.isEmpty();
	}

	int size()
	{
		return values.size();
	}

	int elementAt(int i)
	{
		return values.get(i);
	}
}
