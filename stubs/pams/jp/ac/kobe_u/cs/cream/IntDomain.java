/*
 * Stand-in for the Cream constraint solver's IntDomain (see Network): the values a variable may take.
 */
package pams.jp.ac.kobe_u.cs.cream;

public abstract class IntDomain
{
	public abstract void add(int value);

	public abstract boolean isEmpty();

	abstract int size();

	abstract int elementAt(int i);
}
