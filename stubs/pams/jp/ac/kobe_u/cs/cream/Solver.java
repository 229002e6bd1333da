/*
 * Stand-in for the Cream constraint solver's Solver (see Network). The search is plain
 * backtracking: the network's variables are given values in the order they were made, each
 * trying its domain's values in order, and a constraint is tested as soon as the last variable
 * it depends on has a value.
 */
package pams.jp.ac.kobe_u.cs.cream;

import java.util.ArrayList;
import java.util.List;

public class Solver
{
	protected final Network network;
	private Solution best;

	public Solver(Network network)
	{
		this.network = network;
	}

	/** The first solution, or null when there is none or none was found within timeout ms. */
	public Solution findFirst(long timeout)
	{
		long deadline = System.currentTimeMillis() + timeout;
		int n = network.variables.size();
		// constraints grouped by the last variable they depend on; those on constants only come first
		List<List<Integer>> checks = new ArrayList<List<Integer>>();
		for (int i = 0; i <= n; i++)
			checks.add(new ArrayList<Integer>());
		for (int c = 0; c < network.constraints.size(); c++) {
			IntVariable[] ab = network.constraints.get(c);
			checks.get(Math.max(ab[0].lastIndex(), ab[1].lastIndex()) + 1).add(c);
		}
		int[] values = new int[n];
		if (!consistent(checks.get(0), values))
			return null;
		int[] pos = new int[n];
		int v = 0;
		if (n > 0)
			pos[0] = -1;
		while (v < n) {
			if (v < 0 || System.currentTimeMillis() > deadline)
				return null;
			IntDomain d = network.variables.get(v).domain;
			if (++pos[v] >= d.size()) {
				v--;
				continue;
			}
			values[v] = d.elementAt(pos[v]);
			if (consistent(checks.get(v + 1), values) && ++v < n)
				pos[v] = -1;
		}
		best = new Solution(network, values);
		return best;
	}

	private boolean consistent(List<Integer> cs, int[] values)
	{
		for (int c : cs) {
			IntVariable[] ab = network.constraints.get(c);
			if (!Network.holds(network.ops.get(c), ab[0].value(values), ab[1].value(values)))
				return false;
		}
		return true;
	}

	public void clearBest()
	{
		best = null;
	}
}
