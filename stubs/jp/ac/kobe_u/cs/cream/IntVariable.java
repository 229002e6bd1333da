/*
 * Stand-in for the Cream constraint solver's IntVariable (see Network). A variable made with a
 * range (or a single value) is searched by the solver; add, subtract and abs give variables
 * computed from others. equals, notEquals and ge post a constraint on the network.
 */
package jp.ac.kobe_u.cs.cream;

public class IntVariable
{
	private static final int VAR = 0, CONST = 1, ADD = 2, SUB = 3, ABS = 4;

	final Network net;
	final int min, max;			// the range of a variable made with one
	int index = -1;				// position in net.variables, for a variable with a range
	private final String name;
	private final int kind;
	private final IntVariable x, y;
	private final int k;

	public IntVariable(Network net, int min, int max, String name)
	{
		this(net, min, max, name, VAR, null, null, 0);
		index = net.variables.size();
		net.variables.add(this);
	}

	public IntVariable(Network net, int value, String name)
	{
		this(net, value, value, name);
	}

	private IntVariable(Network net, int min, int max, String name, int kind, IntVariable x, IntVariable y, int k)
	{
		this.net = net;
		this.min = min;
		this.max = max;
		this.name = name;
		this.kind = kind;
		this.x = x;
		this.y = y;
		this.k = k;
	}

	private IntVariable derive(int kind, IntVariable y, int k)
	{
		return new IntVariable(net, 0, 0, null, kind, this, y, k);
	}

	private IntVariable constant(int value)
	{
		return new IntVariable(net, 0, 0, null, CONST, null, null, value);
	}

	public IntVariable add(int value)
	{
		return derive(ADD, null, value);
	}

	public IntVariable subtract(IntVariable v)
	{
		return derive(SUB, v, 0);
	}

	public IntVariable abs()
	{
		return derive(ABS, null, 0);
	}

	public void equals(int value)
	{
		net.post(this, Network.EQ, constant(value));
	}

	public void notEquals(IntVariable v)
	{
		net.post(this, Network.NE, v);
	}

	public void notEquals(int value)
	{
		net.post(this, Network.NE, constant(value));
	}

	public void ge(IntVariable v)
	{
		net.post(this, Network.GE, v);
	}

	public void ge(int value)
	{
		net.post(this, Network.GE, constant(value));
	}

	/** The value under the given values of the network's variables. */
	int value(int[] values)
	{
		switch (kind) {
			case VAR: return values[index];
			case CONST: return k;
			case ADD: return x.value(values) + k;
			case SUB: return x.value(values) - y.value(values);
			default: return Math.abs(x.value(values));
		}
	}

	/** Adds the indexes of the network variables this one is computed from. */
	void indexes(java.util.Set<Integer> into)
	{
		switch (kind) {
			case VAR: into.add(index); break;
			case CONST: break;
			case SUB: x.indexes(into); y.indexes(into); break;
			default: x.indexes(into);
		}
	}

	public String toString()
	{
		return name;
	}
}
