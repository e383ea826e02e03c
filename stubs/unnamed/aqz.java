// Stand-in for the game's block (not the game's code): each block also has the item of its id.
package unnamed;

public class aqz
{
	public static final aqz A = new aqz(4);
	public final int id;

	public aqz(int id)
	{
		this.id = id;
		new yc(id);
	}
}
