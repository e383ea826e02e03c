// Stand-in for FML's GUI opening (not FML's code): on the server the mod's container is opened and
// the client told to open the matching screen with the same window id; on a client the screen
// alone is shown.
package cpw.mods.fml.common.network;

import unnamed.abw;
import unnamed.atv;
import unnamed.awe;
import unnamed.jv;
import unnamed.uf;
import unnamed.uy;

public class FMLNetworkHandler
{
	public static void openGui(uf player, final Object mod, final int id, abw world, final int x, final int y, final int z)
	{
		final IGuiHandler handler = NetworkRegistry.instance().guiHandlers.get(mod);
		if (!(player instanceof jv))
		{
			Object screen = handler.getClientGuiElement(id, player, world, x, y, z);
			if (screen != null) atv.w().a((awe)screen);
			return;
		}
		jv p = (jv)player;
		uy container = (uy)handler.getServerGuiElement(id, p, world, x, y, z);
		if (container == null) return;
		p.closeContainer();
		final int window = p.nextWindowId();
		// The client opens its screen when this queued task is delivered, whereas FML sends a
		// packet that the client handles.
		p.a.link.toClient.add(new Runnable() { public void run() {
			atv mc = atv.w();
			Object screen = handler.getClientGuiElement(id, mc.h, mc.f, x, y, z);
			if (screen == null) return;
			mc.a((awe)screen);
			mc.h.bp.d = window;
		} });
		container.d = window;
		p.bp = container;
		container.e.add(p);
		container.b();
		p.a(container);
	}
}
