// Stand-in for the game's item (not the game's code): an id in the item table and a stack limit.
package unnamed;

public class yc
{
	public static final yc[] g = new yc[32000];
	public final int id;
	public int maxStackSize = 64;

	public yc(int id)
	{
		// The id is kept as given; the game's item constructor adds 256 to it.
		this.id = id;
		g[id] = this;
	}
}
