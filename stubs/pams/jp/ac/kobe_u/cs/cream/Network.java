/*
 * Stand-in for the Cream constraint solver (jp.ac.kobe_u.cs.cream, here the maker's copy under
 * pams.jp.ac.kobe_u.cs.cream), which no package registry serves. It holds only the members that
 * TalveLio.auto calls, solved by a plain backtracking search (see Solver).
 *
 * A network holds the variables made with a domain, in the order they were made, and the
 * constraints posted on them or on variables derived from them (add, round, trunc).
 */
package pams.jp.ac.kobe_u.cs.cream;

import java.util.ArrayList;
import java.util.List;

public class Network
{
	final List<IntVariable> variables = new ArrayList<IntVariable>();
	final List<IntVariable[]> constraints = new ArrayList<IntVariable[]>();
	final List<Integer> ops = new ArrayList<Integer>();

	static final int EQ = 0, NE = 1, GT = 2;

	void post(IntVariable a, int op, IntVariable b)
	{
		constraints.add(new IntVariable[] { a, b });
		ops.add(op);
	}

	static boolean holds(int op, int a, int b)
	{
		switch (op) {
			case EQ: return a == b;
			case NE: return a != b;
			default: return a > b;
		}
	}
}
