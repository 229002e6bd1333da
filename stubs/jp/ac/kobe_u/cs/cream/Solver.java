/*
 * Stand-in for the Cream constraint solver's Solver (see Network). The search is plain
 * backtracking, run in the caller's thread: the network's variables are given values in the
 * order they were made, each from its lowest value up, and a constraint is tested as soon as the
 * last variable it depends on has a value. start() begins, waitNext() finds the next solution
 * (false when there is none left), getSolution() returns it, resume() lets the next waitNext()
 * go on from it, stop() ends the search.
 */
package jp.ac.kobe_u.cs.cream;

import java.util.ArrayList;
import java.util.List;

public class Solver
{
	protected final Network network;
	private List<List<Integer>> checks;
	private int[] values;
	private int v;					// the variable being given a value; -1 when the search is over
	private Solution solution;

	public Solver(Network network)
	{
		this.network = network;
	}

	public void start()
	{
		int n = network.variables.size();
		// constraints grouped by the last variable they depend on; those on constants only come first
		checks = new ArrayList<List<Integer>>();
		for (int i = 0; i <= n; i++)
			checks.add(new ArrayList<Integer>());
		for (int c = 0; c < network.constraints.size(); c++) {
			IntVariable[] ab = network.constraints.get(c);
			checks.get(Math.max(ab[0].lastIndex(), ab[1].lastIndex()) + 1).add(c);
		}
		values = new int[n];
		solution = null;
		v = consistent(0) ? 0 : -1;
		if (n > 0)
			values[0] = network.variables.get(0).min - 1;
	}

	public boolean waitNext()
	{
		int n = values.length;
		if (solution != null) {			// go on from the last solution
			solution = null;
			v = n - 1;
		}
		if (n == 0 && v == 0) {
			v = -1;
			solution = new Solution(values);
			return true;
		}
		while (v >= 0) {
			IntVariable var = network.variables.get(v);
			if (++values[v] > var.max) {
				v--;
				continue;
			}
			if (consistent(v + 1)) {
				if (v == n - 1) {
					solution = new Solution(values);
					return true;
				}
				v++;
				values[v] = network.variables.get(v).min - 1;
			}
		}
		return false;
	}

	private boolean consistent(int group)
	{
		for (int c : checks.get(group)) {
			IntVariable[] ab = network.constraints.get(c);
			if (!Network.holds(network.ops.get(c), ab[0].value(values), ab[1].value(values)))
				return false;
		}
		return true;
	}

	public Solution getSolution()
	{
		return solution;
	}

	public void resume()
	{
	}

	public void stop()
	{
		v = -1;
	}
}
