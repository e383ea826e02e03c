// Stand-in for the game's slot (not the game's code): one index of an inventory, at a position.
package unnamed;

public class we
{
	public final mo f;
	public final int index;
	public int h;
	public int i;
	public int g;

	public we(mo inventory, int index, int x, int y)
	{
		this.f = inventory;
		this.index = index;
		this.h = x;
		this.i = y;
	}

	public ye d() { return this.f.a(this.index); }

	public void c(ye stack)
	{
		this.f.a(this.index, stack);
		this.e();
	}

	public void e() { this.f.e(); }

	public ye a(int count) { return this.f.a(this.index, count); }

	public boolean a(ye stack) { return this.f.b(this.index, stack); }
}
