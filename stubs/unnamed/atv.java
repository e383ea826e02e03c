// Stand-in for the game's client (not the game's code): its world, player, controller, textures
// and screen. Several clients share one process here; w() is the one being driven, or receiving a
// packet, and null on the server.
package unnamed;

public class atv
{
	private static atv current;

	public final abw f = new abw(true, null);
	public final uf h;
	public final cm link = new cm(this);
	public final bdc c = new bdc(this);
	public final bim N = new bim();
	public final avi fontRenderer = new avi();
	public awe n;
	/** The display's size; screens are half of it. */
	public int d = 854, e = 480;

	public atv(String name)
	{
		this.h = new uf(this.f, name);
	}

	public static atv w() { return current; }

	public static long F() { return System.nanoTime() / 1000000L; }

	/** Shows a screen, or none; the old one is closed. */
	public void a(awe screen)
	{
		if (this.n != null) this.n.onGuiClosed();
		this.n = screen;
		if (screen != null) screen.setWorldAndResolution(this, this.d / 2, this.e / 2);
	}

	/** Runs code as this client, or as the server for null. */
	public static void runAs(atv client, Runnable code)
	{
		atv before = current;
		current = client;
		try
		{
			code.run();
		}
		finally
		{
			current = before;
		}
	}
}
