// Stand-in for FML's network registry (not FML's code): channels to packet handlers, and mods to
// GUI handlers.
package cpw.mods.fml.common.network;

import java.util.HashMap;

import unnamed.cm;
import unnamed.ea;

public class NetworkRegistry
{
	private static final NetworkRegistry INSTANCE = new NetworkRegistry();
	final HashMap<String, IPacketHandler> channels = new HashMap<String, IPacketHandler>();
	final HashMap<Object, IGuiHandler> guiHandlers = new HashMap<Object, IGuiHandler>();

	public static NetworkRegistry instance() { return INSTANCE; }

	/**
	 * This stub keeps one handler per channel, so a later registration replaces the earlier one,
	 * whereas FML keeps every handler.
	 */
	public void registerChannel(IPacketHandler handler, String channel) { this.channels.put(channel, handler); }

	public void registerGuiHandler(Object mod, IGuiHandler handler) { this.guiHandlers.put(mod, handler); }

	void deliver(cm link, ea packet, Player player)
	{
		IPacketHandler handler = this.channels.get(packet.a);
		if (handler != null) handler.onPacketData(link, packet, player);
	}
}
