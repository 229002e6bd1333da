/*
 * Stand-in for the Cream constraint solver's Solver (see Network). The search is plain
 * backtracking, run in the caller's thread: it gives a value next to the unassigned variable with
 * the fewest values left (values that keep every constraint whose variables all have one; the
 * first made among equals), each from its lowest value up, and tests a constraint as soon as all
 * the variables it depends on have a value. start() begins, waitNext() finds the next solution
 * (false when there is none left), getSolution() returns it, resume() lets the next waitNext()
 * go on from it, stop() ends the search.
 */
package jp.ac.kobe_u.cs.cream;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class Solver
{
	protected final Network network;
	private List<Set<Integer>> deps;		// the variables each constraint depends on
	private List<List<Integer>> checks;		// the constraints on each variable
	private int[] values, order;			// order: the variable given a value at each depth
	private boolean[] assigned;
	private int d;					// the depth being given a value; -1 when the search is over
	private Solution solution;

	public Solver(Network network)
	{
		this.network = network;
	}

	public void start()
	{
		int n = network.variables.size();
		deps = new ArrayList<Set<Integer>>();
		checks = new ArrayList<List<Integer>>();
		for (int i = 0; i < n; i++)
			checks.add(new ArrayList<Integer>());
		values = new int[n];
		order = new int[n];
		assigned = new boolean[n];
		solution = null;
		d = 0;
		for (int c = 0; c < network.constraints.size(); c++) {
			IntVariable[] ab = network.constraints.get(c);
			Set<Integer> s = new HashSet<Integer>();
			ab[0].indexes(s);
			ab[1].indexes(s);
			deps.add(s);
			for (int i : s)
				checks.get(i).add(c);
			if (s.isEmpty() && !holds(c))		// on constants only
				d = -1;
		}
		if (n > 0 && d == 0)
			choose();
	}

	public boolean waitNext()
	{
		int n = values.length;
		if (solution != null) {			// go on from the last solution
			solution = null;
			d = n - 1;
		}
		if (n == 0 && d == 0) {
			d = -1;
			solution = new Solution(values);
			return true;
		}
		while (d >= 0) {
			int v = order[d];
			IntVariable var = network.variables.get(v);
			if (++values[v] > var.max) {
				assigned[v] = false;
				d--;
				continue;
			}
			if (consistent(v)) {
				if (d == n - 1) {
					solution = new Solution(values);
					return true;
				}
				d++;
				choose();
			}
		}
		return false;
	}

	/** Puts at depth d the unassigned variable with the fewest values left, before its lowest value. */
	private void choose()
	{
		int best = -1, fewest = Integer.MAX_VALUE;
		for (int v = 0; v < values.length; v++) {
			if (assigned[v])
				continue;
			IntVariable var = network.variables.get(v);
			assigned[v] = true;
			int left = 0;
			for (values[v] = var.min; values[v] <= var.max && left < fewest; values[v]++)
				if (consistent(v))
					left++;
			assigned[v] = false;
			if (left < fewest) {
				fewest = left;
				best = v;
			}
		}
		order[d] = best;
		assigned[best] = true;
		values[best] = network.variables.get(best).min - 1;
	}

	/** Whether v's value keeps each constraint on v whose variables all have a value. */
	private boolean consistent(int v)
	{
		for (int c : checks.get(v)) {
			boolean all = true;
			for (int i : deps.get(c))
				all &= assigned[i];
			if (all && !holds(c))
				return false;
		}
		return true;
	}

	private boolean holds(int c)
	{
		IntVariable[] ab = network.constraints.get(c);
		return Network.holds(network.ops.get(c), ab[0].value(values), ab[1].value(values));
	}

	public Solution getSolution()
	{
		return solution;
	}

	/**
	 * Does nothing here, because waitNext itself goes on from the last solution; in Cream, resume
	 * lets the solver thread, paused after a solution, search on.
	 */
	public void resume()
	{
	}

	public void stop()
	{
		d = -1;
	}
}
