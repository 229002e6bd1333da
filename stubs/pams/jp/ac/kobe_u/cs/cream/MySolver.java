/*
 * Stand-in for the maker's MySolver of the Cream constraint solver (see Network and Solver).
 */
package pams.jp.ac.kobe_u.cs.cream;

public class MySolver extends Solver
{
	public MySolver(Network network)
	{
		super(network);
	}
}
