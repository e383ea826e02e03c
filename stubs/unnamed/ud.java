// Stand-in for the game's player inventory (not the game's code): 36 slots, the held slot and the
// stack on the cursor.
package unnamed;

public class ud extends ng
{
	public int currentItem = 0;
	private ye cursor;

	public ud()
	{
		// Only 36 slots here; the game's player inventory adds four armor slots.
		super("container.inventory", 36);
	}

	public ye o() { return this.cursor; }
	public void b(ye stack) { this.cursor = stack; }
}
