// Stand-in for the game's saved data (not the game's code): named data that a world writes to its
// save when it is marked dirty.
package unnamed;

public abstract class ali
{
	public final String a;
	private boolean dirty;

	public ali(String name)
	{
		this.a = name;
	}

	public abstract void a(by nbt);
	public abstract void b(by nbt);

	public void c() { this.dirty = true; }
	public void a(boolean dirty) { this.dirty = dirty; }
	public boolean d() { return this.dirty; }
}
