// Stand-in for the game's client controller (not the game's code): a window click is done here and
// sent to the server with its result.
package unnamed;

public class bdc
{
	private final atv mc;
	private short action;

	public bdc(atv mc)
	{
		this.mc = mc;
	}

	public ye a(int window, int slot, int button, int modifier, uf player)
	{
		ye result = player.bp.a(slot, button, modifier, player);
		final du packet = new du();
		packet.a = window;
		packet.b = slot;
		packet.c = button;
		packet.d = this.action++;
		packet.e = result == null ? null : result.m();
		packet.f = modifier;
		this.mc.link.toServer.add(new Runnable() { public void run() { mc.link.player.a.a(packet); } });
		return result;
	}
}
