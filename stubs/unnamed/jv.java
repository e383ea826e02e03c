// Stand-in for the game's server player (not the game's code): its connection, window ids, and the
// packets that keep the client's containers in step.
package unnamed;

public class jv extends uf
{
	public final ka a;
	private int windowId;

	public jv(abw world, String name, cm link)
	{
		super(world, name);
		this.a = new ka(this, link);
		this.bo.e.add(this);
	}

	public int nextWindowId()
	{
		this.windowId = this.windowId % 100 + 1;
		return this.windowId;
	}

	/** Closes the container here and the screen on the client. */
	@Override
	public void i()
	{
		this.a.link.toClient.add(new Runnable() { public void run() { atv.w().h.closeScreen(); } });
		this.closeContainer();
	}

	public void closeContainer()
	{
		this.bp.b(this);
		this.bp = this.bo;
	}

	/** Resends a container's contents and the cursor stack to the client. */
	public void a(uy container)
	{
		final int window = container.d;
		final ye[] stacks = new ye[container.c.size()];
		for (int i = 0; i < stacks.length; i++)
		{
			ye s = container.c.get(i).d();
			stacks[i] = s == null ? null : s.m();
		}
		final ye cursor = this.bn.o() == null ? null : this.bn.o().m();
		this.a.link.toClient.add(new Runnable() { public void run() {
			uf p = atv.w().h;
			if (p.bp.d == window) p.bp.a(stacks);
			p.bn.b(cursor);
		} });
	}

	public void sendSlot(uy container, final int slot, final ye stack)
	{
		final int window = container.d;
		final ye copy = stack == null ? null : stack.m();
		this.a.link.toClient.add(new Runnable() { public void run() {
			uf p = atv.w().h;
			if (window == 0) p.bo.a(slot, copy);
			else if (p.bp.d == window) p.bp.a(slot, copy);
		} });
	}
}
