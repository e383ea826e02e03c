// Stand-in for the game's server-side connection handler (not the game's code): window clicks.
package unnamed;

public class ka
{
	public final jv player;
	public final cm link;

	public ka(jv player, cm link)
	{
		this.player = player;
		this.link = link;
	}

	/** Does the click as the client did; a result other than the client's resends the container. */
	public void a(du packet)
	{
		uy container = this.player.bp;
		if (container.d != packet.a) return;
		ye result = container.a(packet.b, packet.c, packet.f, this.player);
		container.b();
		// No transaction reply is sent here; the game answers each click with an accept or reject
		// packet.
		if (!ye.b(packet.e, result)) this.player.a(container);
	}
}
