// Stand-in for FML's packet dispatcher (not FML's code): a custom packet is queued on the player's
// connection and handed to its channel's handler on the other side.
package cpw.mods.fml.common.network;

import unnamed.atv;
import unnamed.cm;
import unnamed.ea;
import unnamed.jv;

public class PacketDispatcher
{
	public static void sendPacketToServer(final ea packet)
	{
		final cm link = atv.w().link;
		link.toServer.add(new Runnable() { public void run() { NetworkRegistry.instance().deliver(link, packet, link.player); } });
	}

	public static void sendPacketToPlayer(final ea packet, Player player)
	{
		final cm link = ((jv)player).a.link;
		link.toClient.add(new Runnable() { public void run() { NetworkRegistry.instance().deliver(link, packet, atv.w().h); } });
	}
}
