// Stand-in for the game's drawing base (not the game's code): there is no renderer here, so these
// draw nothing.
package unnamed;

public class avk
{
	public static void a(int x1, int y1, int x2, int y2, int color) {}

	public void b(int x, int y, int u, int v, int w, int h) {}
}
