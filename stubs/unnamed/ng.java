// Stand-in for the game's plain inventory (not the game's code): a named row of stacks, as a
// chest holds.
package unnamed;

public class ng implements mo
{
	protected final ye[] stacks;
	private final String name;

	public ng(String name, int size)
	{
		this.name = name;
		this.stacks = new ye[size];
	}

	public ye a(int index) { return index >= 0 && index < this.stacks.length ? this.stacks[index] : null; }
	public int j_() { return this.stacks.length; }
	public String b() { return this.name; }

	public ye a(int index, int count)
	{
		ye stack = this.stacks[index];
		if (stack == null) return null;
		if (stack.stackSize <= count)
		{
			this.stacks[index] = null;
			this.e();
			return stack;
		}
		ye part = stack.m();
		part.stackSize = count;
		stack.stackSize -= count;
		this.e();
		return part;
	}

	public void a(int index, ye stack)
	{
		// The game's version also trims stacks above the limit.
		this.stacks[index] = stack;
		this.e();
	}

	public boolean c() { return false; }
	public int d() { return 64; }
	public boolean a(uf player) { return true; }
	public void k_() {}
	public void g() {}
	public boolean b(int index, ye stack) { return true; }
	/**
	 * The game's version tells change listeners; this does nothing.
	 */
	public void e() {}
}
