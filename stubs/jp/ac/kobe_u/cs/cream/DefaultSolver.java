/*
 * Stand-in for the Cream constraint solver's DefaultSolver (see Network and Solver).
 */
package jp.ac.kobe_u.cs.cream;

public class DefaultSolver extends Solver
{
	public DefaultSolver(Network network)
	{
		super(network);
	}
}
