// Stand-in for the game's network connection (not the game's code): one player's link between a
// client and the server. What is sent is queued, and runs on the other side when the host pumps.
package unnamed;

import java.util.ArrayDeque;

public class cm
{
	public final atv client;
	public jv player;
	public final ArrayDeque<Runnable> toServer = new ArrayDeque<Runnable>();
	public final ArrayDeque<Runnable> toClient = new ArrayDeque<Runnable>();

	public cm(atv client)
	{
		this.client = client;
	}

	/** Runs the queued packets of both directions, each on its own side; false when none were left. */
	public boolean deliver()
	{
		boolean any = false;
		for (Runnable r; (r = this.toServer.poll()) != null; any = true)
			atv.runAs(null, r);
		for (Runnable r; (r = this.toClient.poll()) != null; any = true)
			atv.runAs(this.client, r);
		return any;
	}
}
