/*
 * Stand-in for the Cream constraint solver's IntVariable (see Network). A variable made with a
 * domain is searched by the solver; add, round and trunc give variables computed from it:
 * add(c) is v + c, round(n) is v with its last n decimal digits set to 0, trunc(n) is the last
 * n decimal digits of v. notEquals, equals and gt post a constraint on the network.
 */
package pams.jp.ac.kobe_u.cs.cream;

public class IntVariable
{
	public String name;

	private static final int VAR = 0, CONST = 1, ADD = 2, ROUND = 3, TRUNC = 4;

	final Network net;
	final IntDomain domain;
	int index = -1;				// position in net.variables, for a variable with a domain
	private final int kind;
	private final IntVariable x;
	private final int k;

	public IntVariable(Network net, IntDomain domain, String name)
	{
		this(net, domain, name, VAR, null, 0);
		index = net.variables.size();
		net.variables.add(this);
	}

	private IntVariable(Network net, IntDomain domain, String name, int kind, IntVariable x, int k)
	{
		this.net = net;
		this.domain = domain;
		this.name = name;
		this.kind = kind;
		this.x = x;
		this.k = k;
	}

	private IntVariable derive(int kind, int k)
	{
		return new IntVariable(net, null, null, kind, this, k);
	}

	private IntVariable constant(int value)
	{
		return new IntVariable(net, null, null, CONST, null, value);
	}

	public IntVariable add(int value)
	{
		return derive(ADD, value);
	}

	public IntVariable round(int digits)
	{
		return derive(ROUND, (int) Math.pow(10, digits));
	}

	public IntVariable trunc(int digits)
	{
		return derive(TRUNC, (int) Math.pow(10, digits));
	}

	public void notEquals(IntVariable v)
	{
		net.post(this, Network.NE, v);
	}

	public void notEquals(int value)
	{
		net.post(this, Network.NE, constant(value));
	}

	public void equals(IntVariable v)
	{
		net.post(this, Network.EQ, v);
	}

	public void gt(IntVariable v)
	{
		net.post(this, Network.GT, v);
	}

	/** The value under the given values of the network's variables. */
	int value(int[] values)
	{
		switch (kind) {
			case VAR: return values[index];
			case CONST: return k;
			case ADD: return x.value(values) + k;
			case ROUND: return Math.floorDiv(x.value(values), k) * k;
			default: return Math.floorMod(x.value(values), k);
		}
	}

	/** The highest index of a network variable this one is computed from, -1 for a constant. */
	int lastIndex()
	{
		return (kind == VAR) ? index : (kind == CONST) ? -1 : x.lastIndex();
	}

	public String toString()
	{
		return name;
	}
}
